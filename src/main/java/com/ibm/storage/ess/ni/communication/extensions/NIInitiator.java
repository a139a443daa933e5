/*
 * Sends serialized communications over one client socket and optionally wraps each one in
 * `NIZippedCommunication`. `send` and `close` are synchronized on the instance, so writes never
 * interleave with each other or with closing. `isConnectionAlive` probes the link by sending a
 * heartbeat. The label built from name, instance number, token and host address prefixes every log
 * line.
 */
package com.ibm.storage.ess.ni.communication.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.common.NIZippedCommunication;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class NIInitiator {
	private static final Logger logger = NILoggerFactory.getLogger( NIInitiator.class );
	private static final Logger detailedLogger = NILoggerFactory.getLogger( NITransmissionLogger.class );
	private Socket serverConnection;
	private ObjectOutputStream out;
	private String label;
	private String name;
	private String addr;
	private NIClientConnectionToken token;
	private boolean zipped = false;
	/**
	 * Counter shared by all initiators and guarded by `instanceLock`.
	 */
	private static int nextInstance = 0;
	private static Object instanceLock = new Object();
	private int instanceID;
	private boolean closed = false;
	
	public NIInitiator( Socket serverConnection, String name )
	throws IOException {
		this.serverConnection = serverConnection;
		// Creating an `ObjectOutputStream` writes the stream header at once, which lets the peer's
		// `ObjectInputStream` constructor complete.
		this.out = new ObjectOutputStream( this.serverConnection.getOutputStream() );
		this.name = name;
		this.addr = "?";
		getInstanceID();
		if( this.serverConnection != null ) {
			this.addr = this.serverConnection.getInetAddress().getHostAddress().toString();
		}
		this.label = "<" + name + "(#" + instanceID + "):client #?-->" + addr + "> "; 
	}
	
	private int getInstanceID() {
		synchronized( instanceLock ) {
			instanceID = nextInstance++;
		}
		return instanceID;
	}
	
	
	/** Sends the specified communication synchronously.
	 * 
	 * @param comm the communication to send
	 * @throws NIUnsupportedException if the communication is not serializable
	 * @throws IOException if the initiator is closed or writing fails
	 */
	public synchronized void send( NICommunication comm ) 
	throws NIUnsupportedException, IOException {
		if( !closed ) {
			try {
				detailedLogger.debug_general( label + "sending: " + comm );
				if( zipped ) {
					out.writeObject( new NIZippedCommunication( comm ) );
					out.flush();
					// `reset` clears the stream's back-reference table. Without it, a later send
					// of the same object would only be a handle to its first state, and the table
					// would keep growing.
					out.reset();
				}
				else {
					out.writeObject( comm );
					out.flush();
					out.reset();
				}
			} catch( NotSerializableException nse ) {
				// Only serialization failures become `NIUnsupportedException`; other
				// `IOException`s propagate unchanged.
				throw new NIUnsupportedException( nse.getMessage() );
			}
		}
		else {
			throw new IOException( "Initiator closed, no sockets to send with" );
		}
	}
	
	/**
	 * Returns false on any exception, including a closed initiator. True only means the heartbeat
	 * was written and flushed locally.
	 */
	public boolean isConnectionAlive() {
		boolean connectionIsGood = true;
		try {
			send( new NIHeartbeatCommunication() );
		}
		catch( Exception e ) {
			logger.error( label + "exception when trying to test the connection" );
			logger.throwable( e );
			connectionIsGood = false;
		}
		return connectionIsGood;
	}
	
	public synchronized void close() throws IOException {
		// Repeated calls do nothing once closed.
		if( closed ) {
			return;
		}
		logger.debug_detailed( label + "Closing outputStream");
		// The output stream is closed before the socket, so buffered data is flushed first.
		out.close();
		logger.debug_detailed( label + "closing socket" );
		serverConnection.close();
		serverConnection = null;
		out = null;
		closed = true;
		logger.exit( "NIInitiator", "close" );
	}

	
	/**
	 * Rebuilds the label with the new name, keeping the token and address.
	 */
	public void setName( String name ) {
		this.name = name;
		this.label = "<" + name + "(#" + instanceID + "):client #" + 
						( token == null? "?":token.toString() ) + "-->" + addr + "> ";
	}
	
	public void setToken( NIClientConnectionToken token ) {
		this.token = token;
		this.label = "<" + name + "(#" + instanceID + "):client #" + 
							( token == null? "?":token.toString() ) + "-->" + addr + "> ";
	}
	
	/**
	 * All later sends are wrapped; the receiving `NIHandler` unwraps by type.
	 */
	public void goZipped() {
		logger.debug_general( label + "goZipped called... zipped is now true" );
		zipped = true;
	}

}
