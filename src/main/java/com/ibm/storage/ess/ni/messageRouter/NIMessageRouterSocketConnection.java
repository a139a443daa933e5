package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLHandshakeException;

/**
 * <PRE>
 * NIMessageRouterSocketConnection
 * 
 * Provides an interface to the MessageRouter socket connection to an 
 * ESS Server. The connection is kept open for the duration of the session,
 * but can be closed explicitly as needed.
 * </PRE>
 *
 */
public class NIMessageRouterSocketConnection extends NIMessageRouterConnection {
    /**
     * Logger object
     */
    private static final Logger logger = NILoggerFactory.getLogger(
			NIRoutingTableEntry.class);
    /**
     * Object output stream
     */
    private ObjectOutputStream oos = null;
    /**
     * Reference to the last status object given
     */
    private NIMessageRouterReturnStatus status = null;
    /**
     * The IP address of the ESS server.
     */
    private InetAddress essServerIP = null;
    /**
     * The socket port used to communicate with the ESS server.
     */
    private int essServerPort = 0;
    /**
     * The socket used to communicate with ESS servers.
     */
    private Socket essServerSocket = null;
    /**
     * The local port number used in communicating with the ESS server. It is taken from
     * the shared local port manager and only held while needed.
     */
    private int localPort = 0;
    /**
     * Constructor
     * 
     * @param essName HMC name
     * @param ip HMC IP address
     * @param port socket port
     * @param usePrimary boolean
     */
    public NIMessageRouterSocketConnection(String essName, InetAddress ip, 
            int port, boolean usePrimary) {
        this(essName, ip, port, usePrimary, null);
    }
    /**
     * Constructor including a specific socket
     * 
     * @param essName HMC name
     * @param ip HMC IP address
     * @param port socket port
     * @param usePrimary boolean
     * @param s socket
     */
    public NIMessageRouterSocketConnection(String essName, InetAddress ip, 
            int port, boolean usePrimary, Socket s) {
        // The local port is not taken here; it is taken only when a socket is first created.
        super(essName, usePrimary);

        setEssServerIP(ip);
        setEssServerPort(port);
        setEssServerSocket(s);
    	// Here make sure we DO NOT HOLD the local port as it is a shared resource
    	// used for all essServer connections. We only hold onto it when needed.
    	// This can be done by just doing this:
    	freeLocalPort();
    }
    /**
     * Get the message to write to the socket 
     * 
     * @param msg
     * @return a status
     */
    protected NIMessageRouterReturnStatus writeMessage(NIMessage msg) {
        NIMessageRouterReturnStatus status = 
                    new NIMessageRouterReturnStatus(9);
        // The shared stream is serialized on this object so that two messages never interleave on
        // the socket.
        synchronized (this) {
        	try {
                final ObjectOutputStream oos = getOutputStream();
                // Clearing the back-reference table means every message is written in full, and
                // the stream does not keep earlier messages reachable.
                oos.reset(); // previously flushed
                oos.writeUnshared(msg);
                oos.flush();
                
                logger.debug_general("Message sent from: " 
                    + NIMessageRouterMetaData.getEssServerName() +
                    "  Interface/Port " + essServerIP.getHostAddress() + "/" + essServerPort + 
                    " Src: " + msg.getMessageHeader().getSourceAddress().toString() + 
                    " Dest: " + msg.getMessageHeader().getDestinationAddress().toString());
            } catch (SocketException e) {
               status = new NIMessageRouterReturnStatus(-14);
            } catch (NotSerializableException ns) {
                status = new NIMessageRouterReturnStatus(-8);
            } catch (InvalidClassException ic) {
                status = new NIMessageRouterReturnStatus(-8);
            } catch (IOException e) {
                status = new NIMessageRouterReturnStatus(-9);
            } catch (NIMessageRouterException e1)  {
                status = new NIMessageRouterReturnStatus(e1.getMRErrorValue());
            }
            return status;
        }
    }
    /**
     * Close the output stream and the socket, and free the local port.
     * 
     * @return a status
     */
    protected NIMessageRouterReturnStatus close() {
        // Closes in order: the object stream first, so buffered data is flushed while the socket
        // is still open, then the socket, then the local port. A later write opens a new socket.
        NIMessageRouterReturnStatus status = 
                    new NIMessageRouterReturnStatus(9);
        synchronized (this) {
            try {
                closeOutputStream();
            } catch (Exception e) {
                status = new NIMessageRouterReturnStatus(-10);
            }
            
            try {
                if (essServerSocket != null) {
                    essServerSocket.close();
                }
            } catch (IOException e) {
                logger.throwable(e);
                status = new NIMessageRouterReturnStatus(-9);
            }
            // The socket is cleared even when close fails, so the next write always creates a new
            // socket.
            setEssServerSocket(null);
    		// The port goes back to the manager for reuse; it is not discarded.
    		freeLocalPort();
        }
        
        return status;
    }
    /**
     * Status of the last write
     * 
     * @return pointer to a status object
     */
    protected NIMessageRouterReturnStatus getLastStatus() {
        return status;
    }
    /**
     * Set the essServerIP
     * 
     * @param essServerIP
     */
    private void setEssServerIP(InetAddress essServerIP) {
        this.essServerIP = essServerIP;
    }
    /**
     * Get the essServerIP
     * @return essServerIP
     */
    private InetAddress getEssServerIP() {
        return this.essServerIP;
    }
    /**
     * Set the essServerPort
     * @param essServerPort
     */
    private void setEssServerPort(int essServerPort) {
        this.essServerPort = essServerPort;
    }
    /**
     * Get the essServerPort
     * @return essServerPort
     */
    private int getEssServerPort() {
        return this.essServerPort;
    }
    /**
     * Get the essServerSocket. This will create one if it does not exist.
     * @return essServerSocket
     */
    private Socket getEssServerSocket() { 
        // Creates the socket only when none exists, binding from the primary or secondary local
        // interface depending on the connection. Returns null if creation failed.
        NIMessageRouterReturnStatus status = 
            new NIMessageRouterReturnStatus(9);

        if (essServerSocket == null) {
            if(isUsingPrimaryConnection()) {
                status = createEssServerSocket(getEssServerIP(), getEssServerPort(), NIMessageRouterMetaData.getPrimaryInetAddress());
            } else {
                status = createEssServerSocket(getEssServerIP(), getEssServerPort(), NIMessageRouterMetaData.getSecondaryInetAddress());
            }
        }
        setLastStatus(status);
        return essServerSocket;
    }
    /**
     * Set the essServerSocket
     * @param essServerSocket
     */
    private void setEssServerSocket(Socket essServerSocket) {
        this.essServerSocket = essServerSocket;
    }
    /**
     * Open a socket connection
     * 
     * @param essServerIP
     * @param essServerPort
     * @param localInterface
     * @return a status
     */
    private NIMessageRouterReturnStatus createEssServerSocket(
                InetAddress essServerIP, int essServerPort, InetAddress localInterface) {
        NIMessageRouterReturnStatus status = 
            new NIMessageRouterReturnStatus(9);
    	Socket s = null;
        /*
         * The local port is selected by the local port manager rather than by the
         * Socket class; failed binds are retried with another port.
         */
    	int retries = 0;
    	while (true) {
    		int localPort = getLocalPort();
        	// A port of 0 means the port manager had none to give.
        	if (localPort == 0) {
        		logger.warning("Unable to find local port from interface: " + localInterface + " To IP: " + essServerIP);
                logger.throwable(new NIMessageRouterException(-11, "Trying to connect to IP " + getEssServerIP()));
                return new NIMessageRouterReturnStatus(-11);
        	}
            
            logger.trace("Using Port = " + localPort + "  IP = " + essServerIP);

        	try {			
        	    if (NIMessageRouterMetaData.areSSLConnectionsActive()) {

        		s = NIMessageRouterMetaData.getSocketConnectionFactory().createNewSocket(essServerIP, essServerPort, localInterface, localPort);

        	    } else {
        		// The socket is bound to the chosen local interface and port, not to an ephemeral
        		// port.
        		s = new Socket(essServerIP, essServerPort, localInterface, localPort); 
        	    }
        	    
        	    setEssServerSocket(s);
        	    
        	    return status;
        	} catch (BindException e) {
                logger.trace("Bind Exception.  Port = " + localPort + "  IP = " + essServerIP);
                
        	    // Discard the local port from the port manager.
                discardLocalPort();
           
        	    retries++;
        	    // At most 36 bind attempts: the 36th failure makes retries 36, which exceeds 35.
        	    if (retries > 35) {
                    logger.throwable(new NIMessageRouterException(-11, "Too many retries.  Trying to connect to IP " + getEssServerIP()));
        	        return new NIMessageRouterReturnStatus(-11);
        	    }
        	  	
            } catch (ConnectException ce) {
        		logger.warning("Unable to connect from interface: " + localInterface + "  port: " + essServerPort + " To IP: " + essServerIP);
        	    logger.throwable(ce);
        	    return new NIMessageRouterReturnStatus(-6);
            } catch (NoRouteToHostException nr) {
        		logger.warning("No route to host from interface: " + localInterface + " To IP: " + essServerIP);
        	    logger.throwable(nr);
        	    return new NIMessageRouterReturnStatus(-6);
            } catch (PortUnreachableException pu) {
        		logger.warning("Port unreachable from interface: " + localInterface + " To IP: " + essServerIP);
        	    logger.throwable(pu);
        	    return new NIMessageRouterReturnStatus(-6);
            } catch(SocketException se) {
                logger.trace("Socket Exception.  Port = " + localPort + "  IP = " + essServerIP);
                
                // Discard the local port from the port manager.
                discardLocalPort();
        	
        	    // This assumes the exception carries a message.
        	    if (se.getMessage().indexOf("Operation timed out") >= 0) {
            	    // A timed out connection is not retried.
            	    logger.warning("Unable to create connection from interface: " + localInterface + " To IP: " + essServerIP);
            	    logger.throwable(se);
            	    return new NIMessageRouterReturnStatus(-18);
        	    }
        	    retries++;
        	    // When no other failure has happened, the first such failure retries with a new
        	    // port and the second gives up. A bind failure earlier in the loop uses up that
        	    // one retry.
        	    if (retries > 1) {		// only retry once (twice total)
           		    logger.warning("Unable to create connection from interface: " + localInterface + " To IP: " + essServerIP);
                    logger.throwable(se);
        	        return new NIMessageRouterReturnStatus(-18);
        	    }
        	} catch (SSLHandshakeException e) {
        	    logger.warning("SSL failed when establishing connection from interface: " + localInterface + " To IP: " + essServerIP);
            	logger.throwable(e);
       		    return new NIMessageRouterReturnStatus(-13);
			} catch (IOException e) {
				logger.warning("I/O error in establishing connection from interface: " + localInterface + " To IP: " + essServerIP);
            	logger.throwable(e);
       		    return new NIMessageRouterReturnStatus(-6);
			}
    	}
    }
    /**
     * Open the output stream on the socket and create the ObjectOutputStream
     * to write messages
     * 
     * @return ObjectOutputStream
     */
    private ObjectOutputStream getOutputStream()
            throws NIMessageRouterException {
        // This call may open the socket, and it records the outcome as the last status.
        final Socket socket = getEssServerSocket();
        if (socket == null) {
        	throw new NIMessageRouterException(-6, "Trying to connect to IP " + getEssServerIP());
        }
    	
        try {
            // The stream is built once per socket and reused for every message. Its constructor
            // writes the serialization stream header.
            if (oos == null) {
                oos = new ObjectOutputStream(socket.getOutputStream());
            }
        } catch (IOException e) {
            logger.throwable(e);
            throw new NIMessageRouterException(-15, " " + e.getMessage() + " " + "Unable to create output stream to IP " + getEssServerIP());
        }
        return oos;
    }
    /**
     * Close the ObjectOutputStream associated with the socket.
     * 
     * @throws NIMessageRouterException if not able to close
     */
    private void closeOutputStream() throws NIMessageRouterException
    {
        // The stream reference is dropped even if flushing or closing fails, so the next socket
        // gets a new stream.
        if (oos != null) {
	        try {
                oos.flush();
                oos.reset();
                oos.close();
                oos = null;
            } catch (IOException ioe) {
                 oos = null;
            }
        }
    }
    /**
     * Discard the port.
     */
    private void discardLocalPort() {
		// The port manager is only told about a port this connection actually holds; 0 means none
		// is held.
		if (localPort != 0) {
			NILocalPortManager.getPortManager().discardLocalPort(localPort);
		}
		localPort = 0;
	}
    /**
     * Free the port. It can be reused.
     */
    private void freeLocalPort() {
		if (localPort != 0) {
			NILocalPortManager.getPortManager().freeLocalPort(localPort);
		}
		localPort = 0;
	}
    /**
     * Get the local port
     */
    private int getLocalPort() {
		// Holds at most one port at a time. A new port is requested only after the previous one
		// was freed or discarded.
		if (localPort == 0) {
			localPort = NILocalPortManager.getPortManager().getLocalPort();
		}
		return localPort;
	}
    /**
     * 
     * @param status
     */
    private void setLastStatus(NIMessageRouterReturnStatus status) {
        this.status = status;
    }

    public String toString()
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("Connection Table Entry = ");
        sbuf.append("\n");
        sbuf.append("  ESS Server Name = ");
        sbuf.append(essServerIP);
        sbuf.append("\n");
        sbuf.append("  ESS Server Port = ");
        sbuf.append(essServerPort);
        sbuf.append("\n");

        return sbuf.toString();
    }
}
