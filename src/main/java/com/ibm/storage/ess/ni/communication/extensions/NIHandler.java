/*
 * Runs as a thread that reads serialized communications from one accepted socket and dispatches
 * them until stopped. `run` opens an `ObjectInputStream` with the shared class filter. It then
 * loops on `readObject`, unwrapping zipped payloads and sending low-level ones to the monitor,
 * while other communications are reported to the monitor and then handed to the executor. Read
 * failures are reported to the monitor, and connection failures end the loop unless a disconnect
 * was requested. `run` calls the monitor without a null check when dispatching, so `setMonitor`
 * must be called before data arrives.
 */
package com.ibm.storage.ess.ni.communication.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.common.NIZippedCommunication;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;

public class NIHandler extends Thread {
	private static final Logger logger = NILoggerFactory.getLogger( NIHandler.class );
	private static final Logger detailedLogger = NILoggerFactory.getLogger( NITransmissionLogger.class );
	private Socket initiatorConnection;
	private ObjectInputStream in;
	private NICommunicationExecutor executor;
	private NIHandlerMonitor monitor;
	private String name;
	private NIClientConnectionToken token;
	private String label;
	/**
	 * Loop condition for `run`; cleared by `close`, `setDisconnecting` or a connection failure.
	 */
	private volatile boolean running = false;
	/**
	 * Marks an intended shutdown, so the `IOException` raised when the socket goes away is not
	 * reported as a connection problem.
	 */
	private volatile boolean disconnecting = false;
	private boolean zipped = false;
	/**
	 * Counter shared by all handlers and guarded by `instanceLock`, so each handler gets a
	 * distinct number (0, 1, 2, ...).
	 */
	private static int nextInstance = 0;
	private static Object instanceLock = new Object();
	private int instanceID;

	public NIHandler(
			Socket initiatorConnection, 
			NICommunicationExecutor executor, 
			String name ) {
		super( name + "Thread" );
		this.initiatorConnection = initiatorConnection;
		this.executor = executor;
		this.name = name;
		String endProtocol = "?";
		// Sets `instanceID` as a side effect, so it must run before the label is built.
		getInstanceID();
		if( initiatorConnection != null ) {
			endProtocol = initiatorConnection.getInetAddress().getHostAddress().toString();
		}
		// For name "Srv", ID 3 and host address h, this gives "<Srv(#3):client #?-->h> ".
		this.label = "<" + name + "(#" + instanceID + "):client #?-->" + endProtocol + "> ";
		this.monitor = null;
		in = null;
	}
	
	private int getInstanceID() {
		synchronized( instanceLock ) {
			instanceID = nextInstance++;
		}
		return instanceID;
	}

	public void setHandlerName( String name ) {
		this.name = name;
		super.setName( name + "Thread" );
		// Rebuilds the label with the new name while keeping the current token.
		setToken( this.token );
	}
	
	public void setToken( NIClientConnectionToken token ) {
		this.token = token;
		String endProtocol = "?";
		if( initiatorConnection != null ) {
			endProtocol = initiatorConnection.getInetAddress().getHostAddress().toString();
		}
		this.label = "<" + this.name + "(#" + instanceID + "):client #" + 
					    ( token == null? "?":token.toString() ) + "-->" + endProtocol + "> ";
	}
	
	public void run() {
		try {
			// With no socket, nothing is read and the thread ends; the monitor is told only if one
			// is set.
			if( initiatorConnection == null ) {
				if( monitor != null ) {
					logger.error( label + "initiatorConnection is null, " +
							"calling handleConnectionProblem" );
					monitor.handleConnectionProblem( this );
				}
				return;
			}
			in = new ObjectInputStream( initiatorConnection.getInputStream() );
			// The filter is installed before the first `readObject`, so every incoming object is
			// checked against it.
			in.setObjectInputFilter( NICommunication.CLASS_FILTER );
		}
		catch( IOException ioe ) {
			if( monitor != null ) {
				logger.error( label + "caught IOException when " +
						"trying to open input stream" );
				logThrowable(ioe);
				monitor.handleConnectionProblem( this );
			}
			return;
		}
		NICommunication communication = null;
		NILowLevelCommunication llCommunication = null;
		Object received = null;
		running = true;
		while( running ) {
			try {
				received = null;
				received = in.readObject();
				// Unwrapping is decided by the received object's type alone.
				if( received instanceof NIZippedCommunication ) {
					communication = ((NIZippedCommunication)received).unzip();
					received = null;
				}
				else {
					communication = (NICommunication)received;
				}
				received = null;
				detailedLogger.debug_general( label + "received: " + 
						communication );
				// Low-level messages such as heartbeats go only to the monitor and never reach the
				// executor.
				if( communication instanceof NILowLevelCommunication ) {
					llCommunication = (NILowLevelCommunication)communication;
					monitor.handleLowLevelCommunication( llCommunication, this );
					llCommunication = null;
				}
				else {
					// The monitor sees the communication before the executor runs it.
					monitor.communicationReceived( communication, this );
					executor.execute( communication );
				}
			} catch( ClassNotFoundException cnfe ) {
				logger.error( label + "caught ClassNotFoundException:" );
				logThrowable(cnfe);
				if( monitor != null ) {
					monitor.handleUnsupportedCommunication( this );
				}
			} catch( InvalidClassException ice ) {
				logger.error( label + "caught InvalidClassException:"	);
				logThrowable( ice );
				if( monitor != null ) {
					monitor.handleUnsupportedCommunication( this );
				}
			} catch( OptionalDataException ode ) {
				logger.error( label + "caught OptionalDataException:" );
				logThrowable(ode);
				try {
					// Primitive data sat where an object was expected, so the stream is realigned
					// by skipping it. For example, with length 8, skipping 8 bytes continues the
					// loop, but skipping only 5, or hitting end of data, is treated as a
					// connection failure and stops it.
					if( ode.eof || in.skipBytes( ode.length ) < ode.length ) {
						throw new IOException( "cannot skip unexpected primitive data" );
					}
				} catch( IOException skipIoe ) {
					if( !disconnecting && running && monitor != null ) {
						monitor.handleConnectionProblem( this );
					}
					running = false;
				}
				// Unsupported communication is reported even when the skip failed and the loop is
				// ending.
				if( monitor != null ) {
					monitor.handleUnsupportedCommunication( this );
				}
			} catch( IOException ioe ) {
				// If the shutdown was intended, `running` is already false and the loop ends
				// silently.
				if( !disconnecting && running ) {
					logger.debug_general( label + "Connection problem detected",
							"NIHandler", "run", null );
					logThrowable(ioe);
					if( monitor != null ) {
						monitor.handleConnectionProblem( this );
					}
					running = false;
				}
			} catch( ClassCastException cce ) {
				logger.error( label + "caught ClassCastException:" );
				logThrowable(cce);
			} catch( Throwable t ) {
				// Throwables that arrive after a stop was requested are dropped without logging.
				if( running ) {
					logger.error( label + "caught throwable:" );
					logThrowable(t);
				}
			}
		}
	}
	
	/**
	 * Clears `running` before closing the socket, so the blocked `readObject` fails with an
	 * `IOException` that the loop does not report.
	 */
	public void close() throws IOException {
		 logger.debug_general( label + "close called" );
		 running = false;
		 if( initiatorConnection != null ) {
			 initiatorConnection.close();
		 }
		 else {
			 logger.warning( label + "close called when " +
			 		"initiatorConnection is null" );
		 }
		 initiatorConnection = null;
		 monitor = null;
		 executor = null;
	}
	
	/**
	 * Stops the loop without closing the socket, so `run` ends only after the current read returns
	 * or fails.
	 */
	public void setDisconnecting() {
		logger.debug_detailed( label + "setDisconnecting called" );
		this.disconnecting = true;
		running = false;
	}
	
	public void setMonitor( NIHandlerMonitor monitor ) {
		this.monitor = monitor;
	}
	
	public NICommunicationExecutor getExecutor() {
		return this.executor;
	}
	
	public synchronized void setExecutor( NICommunicationExecutor executor ) {
		this.executor = executor;
	}
	
	public void goZipped() {
		logger.debug_general( label + "goZipped called... zipped is now true" );
		zipped= true;
	}

	/**
	 * Writes the whole stack trace as one error entry prefixed with this handler's label.
	 */
	private void logThrowable( Throwable t ) {
		StringWriter w = new StringWriter();
		t.printStackTrace( new PrintWriter(w) );
		logger.error( this.label + "caught THROWABLE: \n" + w.toString() );
		w = null;
		t = null;
	}

}
