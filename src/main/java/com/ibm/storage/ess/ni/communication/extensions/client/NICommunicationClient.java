/*
 * Manages a client session with one server over two sockets: a command connection whose NIHandler
 * receives responses, and an event connection whose NIHandler receives events. connect runs the
 * handshake as a small state machine guarded by transitionLock: each establish step sends a
 * low-level request and waits, and the handler thread wakes it by calling transition from
 * handleLowLevelCommunication. The server's reply carries a version code that switches on ACK
 * handling, zipping, event heartbeats and response ACKs, which send, checkConnection and
 * communicationReceived then consult. A separate status value, changed only through changeStatus,
 * is pushed to registered listeners, and connection problems are handed to the NIHeartbeatThread
 * to restore.
 */
package com.ibm.storage.ess.ni.communication.extensions.client;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.client.extensions.services.event.NIEventExecutor;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandID;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.connection.NIConnectionFactory;
import com.ibm.storage.ess.ni.communication.extensions.NIHandler;
import com.ibm.storage.ess.ni.communication.extensions.NIHandlerMonitor;
import com.ibm.storage.ess.ni.communication.extensions.NIHeartbeatCommunication;
import com.ibm.storage.ess.ni.communication.extensions.NIInitiator;
import com.ibm.storage.ess.ni.communication.extensions.NILowLevelCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIACKCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.common.NICommunicationConstants;
import com.ibm.storage.ess.ni.communication.extensions.common.NIConnectionCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIDisconnectionCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIEventConnectionCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NITokenUnavailableException;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIResponseExecutor;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class represents an NICommunication connection to a server.  It
 * establishes a command connection and an event connection, keeps them
 * monitored through an NIHeartbeatThread, and tracks the connection state
 * and the status reported to registered listeners.
 * 
 * @see com.ibm.storage.ess.ni.client.extensions.services.event.NIEventExecutor
 */
public class NICommunicationClient implements NIHandlerMonitor,NICommunicationConstants {

    /**
     * Shared by all instances; every message from this class is prefixed with the per-instance
     * label.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NICommunicationClient.class);
    
    /**
     * connectCommandSuccess is set to true if the connection was successful.
     */    
    private boolean connectCommandSuccess = false;

    /**
     * connectCommandException is a server exception to convey to the connecting
     * client.
     */
    private NIUnavailableServerException connectCommandException;
    
    /**
     * Set to 7 by the connection reply handler before it checks the reply; an authentication
     * failure overwrites it with the exception's code. establishCommandConnection accepts the
     * connection only while it still equals 7, and otherwise throws
     * NIAuthenticationFailureException carrying this value.
     */
    private int authenticateCommandSuccess = 7;
    
    /**
     * eventCommandSuccess is set to true if the event channel command is
     * successful.
     */ 
    private boolean eventCommandSuccess = false;
    
    /**
     * tokenUnavailableReceived is set to true if the server tells us our token
     * is unavailable.
     */
    private boolean tokenUnavailableReceived = false;
    
    /**
     * commandInitiator will be the NIInitiator used for sending commands on the
     * command connection.
     */
    private NIInitiator commandInitiator;
    
    /**
     * eventHandler is the NIHandler that accepts low-level events.
     */
    private NIHandler eventHandler;

    /**
     * responseHandler is the NIHandler that accepts low-level responses.
     */
    private NIHandler responseHandler;
    
    /**
     * server is the InetAddress to which communication will be established.
     */
    private InetAddress server;
    
    /**
     * eventExecutor is the NIEventExecutor provided by the client to handle
     * high-level events.  It is passed to the eventHandler.
     */
    private NIEventExecutor eventExecutor;
    
    /**
     * responseExecutor is the NIResponseExecutor provided by the client to
     * handle high-level responses.  It is passed to the responseHandler.
     */
    private NIResponseExecutor responseExecutor;

    /**
     * clientToken is the token used by the client to obtain its connection.
     */
    private NIClientConnectionToken clientToken = null;
    
    /**
     * authenticationInfo is the NIAuthenticationInfo for this communication
     * client
     */
    private NIAuthenticationInfo authenticationInfo;
    
    private Object recoveryLock = new Object();    
    
    private Object connectBarrier = new Object();
    private Object eventBarrier = new Object();
    /**
     * Paired with NIDisconnectionCommunication: disconnect(true) waits on it for up to 500 ms
     * after sending one, and handleLowLevelCommunication notifies it when the server's
     * disconnection communication arrives.
     */
    private Object disconnectBarrier = new Object();
    /**
     * Guards hbACKReceived; checkConnection waits on it for a heartbeat acknowledgement and
     * handleLowLevelCommunication notifies it.
     */
    private Object hbBarrier = new Object();
    
    /**
     * Cleared by checkConnection before it waits and set by the heartbeat branch of
     * handleLowLevelCommunication; it is read and written only while holding hbBarrier.
     */
    private boolean hbACKReceived;
    
    /**
     * connected indicates if this connector is connected.
     */
    private boolean connected=false;
    
    /**
     * connecting indicates if this connector is in the process of becoming a
     * connected client.
     */    
    private boolean connecting = false;
    
    /**
     * Obtained once in the constructor and used to create both sockets on every connection
     * attempt.
     */
    private NIConnectionFactory connectionFactory=null;

    /**
     * Created on the first successful connect or on reconnect and then kept across reconnections;
     * connection problems are passed to it. Its interval is 10 seconds when zipping and 60 seconds
     * otherwise.
     */
    private NIHeartbeatThread heartbeatThread = null;
    
    private long serverVersion = 0;

    /**
     * Status constants to be displayed by subcomponents of Communication Client
     */
    public static final int STATUS_DOWN        = 0;
    public static final int STATUS_UP          = 1;
    public static final int STATUS_CONNECTING  = 2;
    public static final int STATUS_DEAD        = 3;
    public static final int STATUS_RECONNECTING = 4;
    
    /**
     * Client status shown to listeners, kept separate from currentState; only changeStatus writes
     * it, under statusChangeLock.
     */
    private int status = STATUS_DOWN;
    
    /**
     * Listeners told about each status change; disconnect() replaces it with a new empty Vector
     * rather than clearing it.
     */
    private Vector statusListeners;

    /**
     * zipping indicates if the low-level communication is zipped or
     * not.  This flag should correspond to the zipped/unzipped state of the
     * low-level Initiator and Handler.
     */  
    private boolean zipping = false;
    
    /**
     * Set for server version codes 5 and 7; it lets checkConnection accept a live event connection
     * for the heartbeat check.
     */
    private boolean hbEvents = false;
    
    /**
     * Set only for server version code 7; it makes communicationReceived send an
     * NIACKCommunication back for every response.
     */
    private boolean responseACKs = false;
        
    /**
     * Writes on the event socket; it is created by establishEventConnection and set to null by
     * disconnect.
     */
    private NIInitiator eventInitiator = null;
        
    /**
     * commandHBNext is used to alternate between sending a heartbeat on
     * the command channel or the event channel.
     */
    private boolean commandHBNext = true;
        
    /**
     * Prefix for every log line, rebuilt when a token becomes known; with no token it reads
     * "<client #?-->" followed by the server address and "> ".
     */
    private String label = "<client #?> ";
            
    /**
     * Serialises connect and reconnect, so only one thread at a time builds connections or creates
     * the heartbeat thread.
     */
    private Object connectLock = new Object();
        
    /**
     * Set by the connection reply for server version codes 3, 5, 6 and 7. While it is false, send
     * treats every command as acknowledged, and incoming heartbeats are taken as acknowledgements
     * rather than echoed.
     */
    private boolean expectingACKs = false;
    
    /**
     * Maps an NICommandID to the NIACB that the sending thread waits on. The TreeMap is ordered by
     * the numeric command ID, so two ID objects with equal getCommandID values find the same
     * entry. The synchronized wrapper lets the handler thread look up entries while senders add
     * and remove them.
     */
    private Map awaitingACKTable = Collections.synchronizedMap(new TreeMap(new NIACBComparator()));
    
    /**
     * Per-command wait object: the sender waits on its monitor, and the ACK branch of
     * handleLowLevelCommunication sets ackReceived and notifies it. Because the flag is set before
     * notify, an ACK that arrives before the sender starts waiting still counts.
     */
    private class NIACB {
    
        public boolean ackReceived = false;
    
    }
    
    /**
     * Orders NICommandID keys by their integer command ID; for IDs 3 and 7, compare returns a
     * negative value.
     */
    private class NIACBComparator implements Comparator {
        
        public int compare(Object o1, Object o2) {
            
            int r1;
            int r2;
            
            r1 = ((NICommandID) o1).getCommandID();
            r2 = ((NICommandID) o2).getCommandID();
            
            return new Integer(r1).compareTo(new Integer(r2));
            
        }
    
    }
    
    /**
     * Maximum send attempts per command; with the 25 second ACK wait, a command can wait up to 75
     * seconds before send gives up.
     */
    private static final int NUM_LOW_LEVEL_RETRIES = 3;
    
    /**
     * Construct an NICommunicationClient.
     * 
     * @param server the InetAddress of the server.
     * @param authenticationInfo the authentication info sent when connecting.
     * @param eventExecutor the NIEventExecutor to handle all incoming events.
     * @param responseExecutor the NIResponseExecutor to handle all incoming responses.
     */
    public NICommunicationClient(InetAddress server, 
                                 NIAuthenticationInfo authenticationInfo,
                                 NIEventExecutor eventExecutor,
                                 NIResponseExecutor responseExecutor) {
        
        // Only stores the collaborators; no socket is opened until connect.
        this.server = server;
        this.eventExecutor = eventExecutor;
        this.responseExecutor = responseExecutor;
        this.authenticationInfo = authenticationInfo;
        this.commandInitiator = null;
        this.eventHandler = null;
        this.responseHandler = null;
        this.clientToken = null;
        this.connectionFactory = NIConnectionFactory.getConnectionFactory();
        statusListeners = new Vector();

    }
    
    /**
     * <p>connect will connect this NICommunication to the server.  The connect
     * call establishes two connections to the server: command and event.  The
     * NICommunication mandates that these two connections be made with the
     * same token.  If null is sent into this method, then a token is generated
     * by the server before returning.</p>
     * 
     * @param token is the token requested by the application.  Null if the
     *        server should generate a token for this client.
     * @return the token used for this connection (also when already
     *         connected).  null if the connection was not successful or
     *         connect was called in another state.
     */
    public NIClientConnectionToken connect(NIClientConnectionToken token) throws NIUnavailableServerException, NIAuthenticationFailureException {

        // Held for the whole handshake, so a concurrent connect or reconnect waits until this one
        // has either finished or disconnected.
        synchronized (connectLock) {
        
            int state;
            // transition leaves DISCONNECTED_STATE only for this request, so the returned state
            // tells whether this call owns the handshake. From CONNECTED_STATE it returns 3, and
            // the existing token is handed back below.
            state = transition(CONNECTING_COMMANDS_STATE);            
            
            if (state == CONNECTING_COMMANDS_STATE) {
                
                this.clientToken = token;
                // The label uses the requested token here; it is rebuilt once the server reply
                // supplies the actual token.
                label = "<client #" + (clientToken==null ? "?" : clientToken.toString()) + "-->" + server.getHostAddress() + "> ";
                
                // On success, the server's reply has already replaced clientToken and moved the
                // state to CONNECTING_EVENTS_STATE, which establishEventConnection requires.
                if (establishCommandConnection()) {
                    
                    try {
                        if (establishEventConnection()) {

                            // The heartbeat thread outlives reconnections, so it is created only
                            // once. zipping, set from the server's version code, selects the 10
                            // second interval instead of the 60 second one.
                            if (heartbeatThread == null) {                        
                                if (zipping)
                                    heartbeatThread = new NIHeartbeatThread(this, 10*1000);
                                else
                                    heartbeatThread = new NIHeartbeatThread(this, 60000L);
                                heartbeatThread.setToken(clientToken);
                                heartbeatThread.start();                        
                            }
                            
                            // Handlers and initiators get the token the server confirmed, which
                            // may differ from the one passed in.
                            responseHandler.setToken(clientToken);
                            eventHandler.setToken(clientToken);

                            commandInitiator.setToken(clientToken);
                            eventInitiator.setToken(clientToken);

                            // Status goes UP only after both connections are confirmed, which
                            // releases any thread blocked in blockingSend or
                            // blockingCheckConnection.
                            connected = true;
                            connecting = false;
                            changeStatus(STATUS_UP);
                            return clientToken;

                        } else {
                            logger.warning(label + "establishEventConnection failed... disconnecting and returning null");
                            // The failing helper has normally disconnected already, so this call
                            // finds DISCONNECTED_STATE and only logs a warning.
                            disconnect(false);
                            return null;
                        }
                    } catch (NIUnavailableServerException e) {
                        logger.error(label + "Received unavailable server exception when trying to establish event connection");
                        logThrowable(e);
                        disconnect(false);
                        throw e;
                    } catch (NIAuthenticationFailureException e) {
                        logger.error(label + "Received authentication failure exception when trying to establish event connection... should never happen");
                        logThrowable(e);
                        // This path notifies the server and ends in STATUS_DEAD, unlike the
                        // unavailable-server path, which reports STATUS_DOWN.
                        disconnect(true);
                        throw e;
                    }
                    
                } else {
                    logger.warning(label + "establishCommandConnection failed... disconnecting and returning null");
                    disconnect(false);
                    return null;
                }
            
            } else { 
            
                // A second connect on a live client returns the same token; any other state (still
                // connecting, disconnecting, dead) yields null.
                if (state == CONNECTED_STATE)
                    return clientToken;
                else {
                    logger.error(label + "connect called in " + stateToString(state) + ".... failing and returning null");
                    return null;
                }
            }
            
        }
        
    }
    
    /**
     * establishEventConnection opens the event connection and waits for the
     * server to confirm it.
     */
    private boolean establishEventConnection() throws NIUnavailableServerException, NIAuthenticationFailureException {
        
        Socket socket;
        
        // Cleared before the request so that a true left over from an earlier connection cannot be
        // mistaken for this reply.
        eventCommandSuccess = false;
		
		try {
    		logger.enter("NICommunicationClient","establishEventConnection");
    		
    		// Second socket, to the same server and port as the command connection.
    		socket = connectionFactory.createNewSocket(server,1750);
    		
    		eventInitiator = new NIInitiator(socket,"eventInitiator");
		    eventHandler = new NIHandler(socket,eventExecutor,"eventHandler");
    		
            // The handler is started before the request is sent so that it can receive the
            // server's reply.
            eventHandler.setToken(clientToken);
            eventHandler.setMonitor(this);
            eventHandler.start();

            // now send the connection command on low-level connection    		
    		
            synchronized(transitionLock) {
	    		
                int state;
                
                // Read directly because transitionLock is already held.
                state = currentState;
                
                // The command reply must already have moved the state here; otherwise the
                // handshake was abandoned and false is returned.
                if (state == CONNECTING_EVENTS_STATE) {
                    NIConnectionCommunication reply = null;

                    NIEventConnectionCommunication communication;
                    
                    communication = new NIEventConnectionCommunication(clientToken);
                    
                    // Sent while holding transitionLock, so the handler thread cannot call
                    // transition and notify before this thread is waiting. The wait releases the
                    // lock and lasts at most 210 seconds.
                    eventInitiator.send(communication);
                    
                    // wait here until we either get a reply or a timeout
                    transitionLock.wait(210000L);
                } else {
                    logger.warning(label + "state was not correct to establish event connection: " + stateToString(state));
                    return false;
                }
                
            }
                    
            // A timeout or early wake-up leaves eventCommandSuccess false, which becomes
            // NIUnavailableServerException; the catch below disconnects and rethrows it.
            if (eventCommandSuccess) {
                if (zipping) {
                    logger.debug_general(label + "event command was successful and zipping is true... setting handler and initiator to zipped");
                    // Zipping is switched on only after the uncompressed handshake completes, and
                    // on both ends of the event socket.
                    eventHandler.goZipped();
                    eventInitiator.goZipped();
                    return true;
                } else {
                    logger.debug_general(label + "event command was successful, zipping is false");
                    return true;
                }
            } else throw new NIUnavailableServerException(-1);

        } catch (InterruptedException e) {
            // Every failure path here disconnects without notifying the server, so status becomes
            // DOWN, or RECONNECTING if it was UP.
            disconnect(false);
            throw new NIUnavailableServerException(-1);
        } catch (IOException e) {
            logger.warning(label + "IOException caught.  Server unavailable","NICommunicationClient","establishCommandConnection",null);
            logThrowable(e);
            disconnect(false);
            throw new NIUnavailableServerException(-1);
        } catch (NIUnavailableServerException e) {
            disconnect(false);
            throw e;
        } catch (NIUnsupportedException e) {
            logger.error(label + "Communication not supported during connection","NICommunicationClient","establishCommandConnection",null);
            logThrowable(e);
            disconnect(false);
            // Unlike on the command connection, an unsupported communication here is reported as
            // an unavailable server.
            throw new NIUnavailableServerException(-1);
        } 
    
    }
    
    /**
     * establishCommandConnection opens the command connection, authenticates
     * and waits for the server to confirm it.
     */
    private boolean establishCommandConnection() throws NIUnavailableServerException, NIAuthenticationFailureException {
        
        Socket                     socket;
        
        // All reply flags are reset because handleLowLevelCommunication only ever sets them;
        // values left from a previous attempt would otherwise decide this one.
        connectCommandSuccess = false;
        connectCommandException = null;
        tokenUnavailableReceived = false;
		
		try {
    		logger.enter("NICommunicationClient","establishCommandConnection");
    		            
            // On a reconnection, the old response handler is closed before a new socket replaces
            // it.
            if (responseHandler != null) {
                logger.debug_general(label + "closing the response handler");
                responseHandler.close();
                responseHandler = null;
            }
    		
    		socket = connectionFactory.createNewSocket(server, 1750);
    		
            logger.debug_general(label + "established socket from " + socket.getLocalAddress() + " to " + socket.getInetAddress().getHostAddress());

    		commandInitiator = new NIInitiator(socket,"commandInitiator");
	        // The response handler gets the response executor current at this moment, so a later
	        // setExecutor(NIResponseExecutor) takes effect only on the next command connection.
	        responseHandler = new NIHandler(socket,responseExecutor,"responseHandler");
    		
            responseHandler.setToken(clientToken);
            responseHandler.setMonitor(this);
            responseHandler.start();
    
            // now send the connection command on low-level connection    		
    		
            synchronized(transitionLock) {
	    		
                int state;
                
                state = currentState;
                
                // Only the connect call that won the transition to CONNECTING_COMMANDS_STATE may
                // send the request.
                if (state == CONNECTING_COMMANDS_STATE) {
                    NIConnectionCommunication reply = null;

                    NIConnectionCommunication communication;
                    
                    communication = new NIConnectionCommunication(clientToken,authenticationInfo);
                    
                    // Same ordering as for events: sending under transitionLock stops the reply's
                    // transition from notifying before this thread waits. The wait is bounded at
                    // 210 seconds.
                    commandInitiator.send(communication);
                    
                    // wait here until we either get a reply or a timeout
                    transitionLock.wait(210000L);
                } else {
                    logger.warning(label + "state is " + stateToString(state) + " when trying to establish command connection... abort");
                    return false;
                }
                
            }            
            
            // Checked first because the reply handler sets connectCommandSuccess before it learns
            // that the token was refused. The server is notified here, and the thrown exception is
            // caught below, where the second disconnect only logs.
            if (tokenUnavailableReceived) {
                disconnect(true);
                throw new NIUnavailableServerException("unable to acquire given token");
            } else {
                        
                // connectCommandSuccess is false only after an unavailable-server reply, or when
                // no reply arrived before the timeout.
                if (        connectCommandSuccess) {
                    if (authenticateCommandSuccess==7) {
                    
                        // The handler thread has already zipped the response handler on reading
                        // the version code; the command initiator follows so both directions
                        // match.
                        if (zipping) {
                            logger.debug_general(label + "command connect successful and zipping is true, setting the command initiator to zipped");
                            commandInitiator.goZipped();
                        } else {
                            logger.debug_general(label + "command connect successful, zipping is false");
                            // An existing heartbeat thread is set to 60 seconds, the same interval
                            // used when it is created without zipping.
                            if (heartbeatThread != null) {
                                logger.debug_general(label + "HBThread exists... use old HB interval");
                                heartbeatThread.changeInterval(60000);                            
                            }
                        }
                        return true;
                    
                    } else {
                    
                        // On authentication failure the server is notified, status becomes DEAD,
                        // and the exception carries the code taken from the server's reply. No
                        // catch below handles this exception, so it reaches connect.
                        disconnect(true); 
                        logger.debug_general(label + "NIAuthenticationFailureException code to throw to application is " + authenticateCommandSuccess);
                        throw new NIAuthenticationFailureException(authenticateCommandSuccess,"Client failed to authenticate with server");
                    
                    }
                
                } else {
                    disconnect(false);
                    // The server's own exception is preferred, so its details reach the caller.
                    if (connectCommandException != null) {
                        throw connectCommandException;
                    } else
                        throw new NIUnavailableServerException(-1);
                }
            }
        } catch (InterruptedException e) {
            disconnect(false);
            throw new NIUnavailableServerException(-1);
        } catch (IOException e) {
            logger.warning(label + "IOException caught.  Server unavailable","NICommunicationClient","establishCommandConnection",null);
            logThrowable(e);
            disconnect(false);
            throw new NIUnavailableServerException(-1);
        } catch (NIUnavailableServerException e) {
            disconnect(false);
            throw e;
        } catch (NIUnsupportedException e) {
            logger.error(label + "Communication not supported during connection","NICommunicationClient","establishCommandConnection",null);
            logThrowable(e);
            disconnect(false);
            // Here an unsupported communication is reported as an authentication failure with code
            // 0.
            throw new NIAuthenticationFailureException(0);
        } 
    
    }
    
    /**
     * Reuses the heartbeat thread, creating and starting it first if connect never got that far,
     * then asks it to restore the connection. connectLock keeps this from overlapping a connect.
     */
    public void reconnect() {
    
        synchronized(connectLock) {
            if (heartbeatThread == null) {                        
                if (zipping)
                    heartbeatThread = new NIHeartbeatThread(this, 10*1000);
                else
                    heartbeatThread = new NIHeartbeatThread(this, 60000L);
                heartbeatThread.setToken(clientToken);
                heartbeatThread.start();                        
            }
            heartbeatThread.restoreConnection();        
        }
    }
    
    /**
     * This is a required method to implement the NIHandlerMonitor interface.
     * This method handles receipt of incoming low-level communciations that
     * are informational in nature, such as heartbeats, ACKs, etc.
     *
     * @param communcation - low-level communication
     * @param handler - NIHandler that produced this event
     */
    public void handleLowLevelCommunication(NILowLevelCommunication communcation, NIHandler handler) {
        
        // Runs on a handler thread. Each branch either wakes a thread waiting on a barrier, an
        // NIACB or transitionLock, or records reply flags for establishCommandConnection.
        if (communcation instanceof NIHeartbeatCommunication) {
        
            NIHeartbeatCommunication hb = (NIHeartbeatCommunication) communcation;
            
            // When the server uses ACKs, a heartbeat it starts is echoed back marked as an ACK.
            // Otherwise any heartbeat, or an echoed ACK, counts as the reply checkConnection is
            // waiting for.
            if (expectingACKs && !hb.isAck()) {
                // send back to server
                hb.setAck();
                try {
                    commandInitiator.send(communcation);
                } catch (NIUnsupportedException e) {
                    logger.error(label + "unsupported exception when sending BACK an HBCommunication... never!");
                    logThrowable(e);
                    handleConnectionProblem();
                } catch (IOException e) {
                    logger.error(label + "IOexception when sending BACK an HBCommunication... connection problem");
                    logThrowable(e);
                    handleConnectionProblem();                
                } catch (NullPointerException e) {
                    logger.error(label + "NullPointer when trying to send back HB.... must've disconnected");
                }
            } else {
                synchronized(hbBarrier) {
                    hbACKReceived = true;
                    hbBarrier.notify();
                }
            }
            
        } else if (communcation instanceof NIDisconnectionCommunication) {
            logger.debug_general(label + "received disconnection communication... wake up disconnect call");
            synchronized(disconnectBarrier) {
                disconnectBarrier.notify();
            }
        } else if (communcation instanceof NIACKCommunication) {
            
            // The lookup uses the numeric command ID. A missing entry means the sender already
            // gave up or removed it, so a repeated ACK is only logged.
            NIACB acb = (NIACB) awaitingACKTable.get(((NIACKCommunication) communcation).getID());
            logger.debug_general(label + "ACK received for " + ((NIACKCommunication) communcation).getID());
            if (acb != null) {
                synchronized(acb) {
                    acb.ackReceived = true;
                    acb.notify();
                }    
            } else {
                logger.warning(label + " but it is gone... should be duplicate ACK");            
            }
            
        } else if (communcation instanceof NIEventConnectionCommunication) {
            logger.debug_general(label + "NIEventConnectionCommunication received... event connection complete");
            // The flag is set before transition so that establishEventConnection sees it as soon
            // as it wakes; transition succeeds only from CONNECTING_EVENTS_STATE.
            eventCommandSuccess = true;
            transition(CONNECTED_STATE);
        } else if (communcation instanceof NIConnectionCommunication) {
		
            try {
                // Success and the accepting authentication value are set before checkException,
                // which throws if the reply carries a server error; each catch then overrides one
                // of these outcomes.
                connectCommandSuccess = true;
                authenticateCommandSuccess = 7;
                ((NIConnectionCommunication) communcation).checkException();
			
                // Reached only when checkException did not throw. These flags are set here and
                // never cleared: code 5 sets expectingACKs, zipping and hbEvents but not
                // responseACKs, code 6 enables ACKs without zipping, and an unknown code leaves
                // every flag as it was.
                int versionCode = ((NIConnectionCommunication) communcation).getVersionCode();
                logger.debug_general(label + "versionCode returned from server is:" + versionCode);
			
                // the server's version code selects which protocol features are enabled
                if (versionCode == 0) {
                    logger.debug_general(label + "server knows nothing!");
                } else if (versionCode == 6) {
                    expectingACKs = true;
                    logger.debug_general(label + "server generates ACKS only!");
                } else if (versionCode == 3) {
                    expectingACKs = true;
                    logger.debug_general(label + "server generates ACKS");
                    zipping = true;
                    logger.debug_general(label + "server uses Zipped communication");
                    // The response handler is zipped here on the handler thread, before
                    // establishCommandConnection zips the command initiator.
                    responseHandler.goZipped();
                } else if (versionCode == 5) {
                    logger.debug_general(label + "server generates ACKS");
                    expectingACKs = true;
                    zipping = true;
                    logger.debug_general(label + "server uses Zipped communication");
                    responseHandler.goZipped();
                    hbEvents = true;
                    logger.debug_general(label + "server handles event heartbeats");
                } else if (versionCode == 7) {
                    logger.debug_general(label + "server generates ACKS");
                    expectingACKs = true;
                    zipping = true;
                    logger.debug_general(label + "server uses Zipped communication");
                    responseHandler.goZipped();
                    hbEvents = true;
                    logger.debug_general(label + "server handles event heartbeats");
                    responseACKs = true;
                    logger.debug_general(label + "server expects response acks");                
                } else {
                    logger.debug_general(label + "invalid server version... setting no flags");
                }
                                
                // The server's token replaces the requested one, including when the caller passed
                // null.
                this.clientToken = ((NIConnectionCommunication) communcation).getClientConnectionToken();
                
                label = "<client #" + (clientToken==null ? "?" : clientToken.toString()) + "-->" + server.getHostAddress() + "> ";
            
                logger.debug_general(label + "NIConnectionCommunication received, command connection complete");
            } catch(NITokenUnavailableException e) {
                tokenUnavailableReceived = true;
                logger.error(label + "NIConnectionCommunication received.... with token unavailable exception:");
                logThrowable(e);
            } catch(NIUnavailableServerException e) {
                connectCommandSuccess = false;
                connectCommandException = e;
                logger.error(label + "NIConnectionCommunication received... with unavailable server exception:");
                logThrowable(e);
            } catch(NIAuthenticationFailureException e) {
                authenticateCommandSuccess = e.getCode();
                logger.debug_general(label + "NIAuthenticationFailureException code obtained from Server is " + authenticateCommandSuccess);
                logThrowable(e);
            }
            // Called after every outcome, so the waiting establishCommandConnection always wakes
            // and then reads the flags set above to decide success.
            transition(CONNECTING_EVENTS_STATE);
        }
    }
    
    /**
     * goHalfDuplex reports the connection as down.  A client that was up is
     * reported as reconnecting.
     */
    public void goHalfDuplex() {
        changeStatus(STATUS_DOWN);
    }
    
    /**
     * disconnect will disconnect from the server if this client is connected.
     */
    public void disconnect() {
        logger.debug_general(label + "disconnect called");
        // Notifies the server and ends in STATUS_DEAD; listeners still registered receive that
        // status before the list is replaced below.
        disconnect(true);
        // With both executors cleared, a later connect would hand null executors to new handlers
        // unless setExecutor is called first.
        responseExecutor = null;
        eventExecutor = null;
        statusListeners = new Vector();
    }
    
    /**
     * disconnect will disconnect from the server if this client is connected.
     */
    void disconnect(boolean notifyServer) {
    
        int state;
        // transition refuses when the state is already DEAD or DISCONNECTED, so a repeated
        // disconnect after cleanup only logs a warning.
        state = transition(DISCONNECTING_STATE);
        
        if (state == DISCONNECTING_STATE) {
    
            // Only a disconnect that notifies the server stops the heartbeat thread; a disconnect
            // caused by a failure leaves it running so it can restore the connection.
            if (notifyServer) {
                if (heartbeatThread != null)
                    heartbeatThread.stopRunning();
                    
                // The server is told only after connect has completed. The send happens under
                // disconnectBarrier, so the server's disconnection reply cannot notify before the
                // wait starts; after 500 ms the teardown goes on regardless.
                if (connected)
                    try {
                        responseHandler.setDisconnecting();
                        eventHandler.setDisconnecting();
                        synchronized(disconnectBarrier) {
                            commandInitiator.send(new NIDisconnectionCommunication());
                            disconnectBarrier.wait(500);
                        }
                    } catch(NIUnsupportedException e) {
                        logger.error(label + "UnsupportedException when sending disconnect");
                        logThrowable(e);
                    } catch(IOException e) {
                        logger.warning(label + "IOException thrown when trying to disconnect... cut the line");
                        logThrowable(e);
                    } catch (InterruptedException e) {
                        logger.error(label + "Interrupted while waiting for disconnect to get to server");
                        logThrowable(e);                
                    }
            }

            connected = false;
    
            // Each close has its own try, so a failure on one end does not stop the others from
            // closing; the event side closes first, then the command side.
            try {
                if (eventHandler != null) {
                    logger.debug_general(label + "Closing the eventHandler");
                    eventHandler.close();
                }
            } catch (IOException e) {
                logger.warning(label + "problem closing event handler.  Ignored","NICommunicationClient","disconnect",null);
                // do nothing
            }
    
            try {
                logger.debug_general(label + "Closing the eventInitiator");
                if (eventInitiator != null)
                    eventInitiator.close();
            } catch (IOException e2) {
                logger.warning(label + "problem closing event initiator.  Ignored","NICommunicationClient","disconnect",null);
                // do nothing
            }
        
            try {
                if (responseHandler != null) {
                    logger.debug_general(label + "Closing the responseHandler");
                    responseHandler.close();
                }
            } catch (IOException e) {
                logger.warning(label + "problem closing response handler.  Ignored","NICommunicationClient","disconnect",null);
				// do nothing
            }
    
            try {
                logger.debug_general(label + "Closing the commandInitiator");
                if (commandInitiator != null)
                    commandInitiator.close();
            } catch (IOException e) {
                logger.warning(label + "problem closing command initiator.  Ignored","NICommunicationClient","disconnect",null);
    		    // do nothing
            }
            
            // DEAD marks a shutdown that notified the server; DOWN is turned into RECONNECTING by
            // changeStatus if the client was UP.
            if (notifyServer)
                changeStatus(STATUS_DEAD);
            else {
                changeStatus(STATUS_DOWN);
            }
        
            // With the initiator set to null, send fails at once with "Client disconnected before
            // sending", and heartbeat echoes hit the NullPointerException branch.
            this.commandInitiator = null;
            this.eventInitiator = null;
            this.eventHandler = null;
            this.responseHandler = null;
    
            // Allowed only from DISCONNECTING_STATE, and wakes a thread waiting on transitionLock.
            transition(DISCONNECTED_STATE);        
            logger.exit("NICommunicationClient","disconnect");
        } else {
            logger.warning(label + "attempting to disconnect, but state is " + stateToString(state));
        }
    }
        
    /**
     * Waits without a timeout until the status is UP, then sends; if the client never comes back
     * up, the caller stays blocked until interrupted.
     */
    public void blockingSend(NICommand command) throws NIUnavailableServerException, NIUnsupportedException, InterruptedException {
    
        logger.debug_general(label + "blocking send called");
        waitForStatusChange(STATUS_UP);
        send(command);
       
    }
    
    /**
     * send will send a command through this Connector to the server.
     * 
     * @param command to send.
     */
    public void send(NICommand command) throws NIUnavailableServerException, NIUnsupportedException {         

        boolean acked = false;
    
        try {
        
            // The ACK wait is registered before the first send, so an ACK that arrives quickly
            // already has an entry to mark.
            setupToWaitForACK(command);

            // The loop stops after the first acknowledged attempt; commands that need no ACK count
            // as acknowledged at once, so they are sent exactly once.
            for(int i=0;i<NUM_LOW_LEVEL_RETRIES && !acked;i++) {
                if (commandInitiator != null) {
        
                    // transitionLock is held through the send and the ACK wait, so no transition
                    // can move the state out of CONNECTED_STATE until this attempt finishes.
                    synchronized(transitionLock) {
                        if (currentState == CONNECTED_STATE) {
                    
                            logger.debug_general(label + "sending (attempt " + i + "): " + command,"NICommunicationClient","send",null);
                            commandInitiator.send(command);
                            acked = waitForACK(command);
                        
                        } else {
                            // The ACK entry is removed on every path that throws, so the table
                            // keeps no entries for abandoned commands.
                            cancelACK(command);
                            throw new NIUnavailableServerException(3);
                        }
                    }        
                } else {
                    // connector is disconnecting!
                    cancelACK(command);
                    logger.debug_general(label + "initiator is null.... unable to send (attempt " + i + "): " + command,"NICommunicationClient","send",null);
                    throw new NIUnavailableServerException("Client disconnected before sending");
                }        
            }
        
            // After three unacknowledged attempts, the heartbeat thread is asked to restore the
            // connection before the caller is told.
            if (!acked) {
                cancelACK(command);
                logger.error(label + "No ACK received for command: " + command);
                handleConnectionProblem();
                throw new NIUnavailableServerException("No ACK received for command: " + command);
            }
        
        } catch (IOException e) {
            cancelACK(command);
            logger.error(label + "IOException caught when trying to send");
            logThrowable(e);
            // A write failure also starts recovery; an interrupted ACK wait, below, does not.
            handleConnectionProblem();
            throw new NIUnavailableServerException(3);
        } catch (InterruptedException e) {
            cancelACK(command);
            logger.error(label + "InteruptedException caught when waiting for ACK");
            logThrowable(e);
            throw new NIUnavailableServerException(3);        
        }        
    }
    
    private void setupToWaitForACK(NICommand command) {
    
        // Only idempotent commands are tracked, and only when the server sends ACKs; cancelACK and
        // waitForACK use the same test, so the three stay in step.
        if (expectingACKs && command.isIdempotent()) {
            awaitingACKTable.put(command.getID(),new NIACB());
        }
    
    }
    
    /**
     * Removes the command's entry if there is one; a missing entry is not treated as an error.
     */
    private void cancelACK(NICommand command) {
        
        if (expectingACKs && command.isIdempotent()) {
            if ((NIACB) awaitingACKTable.get(command.getID()) != null)
                awaitingACKTable.remove(command.getID());
        }
    
    }
    
    /**
     * Returns true at once when no ACK is expected for this command. Otherwise it waits up to 25
     * seconds on the command's NIACB. An ACK that arrived during an earlier, timed-out attempt
     * left ackReceived true, so a later attempt returns at once without waiting.
     */
    private boolean waitForACK(NICommand command) throws InterruptedException {
    
        boolean acked = false;
        boolean received;
        NICommandID cid = command.getID();

        if (expectingACKs && command.isIdempotent()) {
            
            int requestTimeout;
                        
            requestTimeout = 25*1000; // 25 seconds
        
            // if we are expecting ACKs, and this is an idempotent command, wait for an ACK.
            NIACB acb = (NIACB) awaitingACKTable.get(cid);
            if (acb != null) {
                synchronized(acb) {
                    received = acb.ackReceived;
                    if (!received) {
                        acb.wait(requestTimeout);
                        received = acb.ackReceived;
                    }
                }
            
                // On success the entry is removed while holding the table's own lock.
                if (received) {
                    synchronized (awaitingACKTable) {
                        awaitingACKTable.remove(cid);
                        acked = true;
                    }
                }
            } else
                logger.error(label + "acb is null for command" + cid);
        
        } else acked = true;
    
        return acked;
    }
    
	/**
	 * setExecutor will set the executor for this client.  Events received are
	 * sent to the executor for handling.
	 *
	 * @param eventExecutor is the new executor
	 */
	public void setExecutor(NIEventExecutor eventExecutor) {
		// The live event handler, if there is one, switches executors at once.
		this.eventExecutor = eventExecutor;
		if (eventHandler != null)
		    eventHandler.setExecutor(eventExecutor);
	}
	
    /**
     * setExecutor will set the executor for this client.  Responses received are
     * sent to the executor for handling.
     *
     * @param responseExecutor is the new executor
     */
    public void setExecutor(NIResponseExecutor responseExecutor) {
        // Only the field changes; the running response handler keeps its executor until the next
        // command connection creates a new handler.
        this.responseExecutor = responseExecutor;
    }

    /**
     * The handler argument is ignored; as in the no-argument form, recovery is left to the
     * heartbeat thread, and before it exists nothing happens.
     */
    public void handleConnectionProblem(NIHandler handler) {
        if (heartbeatThread != null) {
            logger.debug_general(label + "handleConnectionProblem(NIHandler) called, calling restoreConnection");
            heartbeatThread.restoreConnection();
        } else {
            logger.debug_general(label + "no HBthread... do nothing");
        }
    }    

    public void handleConnectionProblem() {
        if (heartbeatThread != null) {
            logger.debug_general(label + "handleConnectionProblem() called, calling restoreConnection");
            heartbeatThread.restoreConnection();
        } else {
            logger.debug_general(label + "no HBthread... do nothing");
        }
    }
    
    /**
     * Indexed by the STATUS_ constants, 0 through 4.
     */
    private static String statusNames[] = {"STATUS_DOWN","STATUS_UP","STATUS_CONNECTING","STATUS_DEAD","STATUS_RECONNECTING"};
    
    private static String statusToString(int status2) {
        if ((status2 >= 0) && (status2 < stateNames.length))
            return statusNames[status2];
        else
            return "INVALID_STATUS";
    }
    
    /**
     * The following code is for the communication client's internal state
     * machine.  The states are:
     *
     * DISCONNECTED_STATE
     * CONNECTING_COMMANDS_STATE
     * CONNECTING_EVENTS_STATE
     * CONNECTED_STATE
     * DEAD_STATE
     * DISCONNECTING_STATE
     */

    private Object statusChangeLock = new Object();

    /**
     * A call with the current status has no effect and notifies nobody. Listeners are called while
     * statusChangeLock is held, then notifyAll wakes every waitForStatusChange caller to recheck.
     * Example: from UP, changeStatus(STATUS_DOWN) stores and reports STATUS_RECONNECTING.
     */
    protected void changeStatus(int newStatus) {
        synchronized(statusChangeLock) {
            if (status != newStatus) {
                if (status == STATUS_UP && newStatus == STATUS_DOWN) {
                    // we can't just go down, we must lose connection
                    newStatus = STATUS_RECONNECTING;
                }
                logger.debug_general(label + "changing status from " + statusToString(status) + " to " + statusToString(newStatus));
                status = newStatus;
                Iterator iter = statusListeners.iterator();
                while (iter.hasNext()) {
                    NICommunicationClientStatusListener listener = (NICommunicationClientStatusListener) iter.next();
                    listener.commClientStatusChanged(this,status);
                }
                statusChangeLock.notifyAll();
            }
        }
    }

    /**
     * Loops because notifyAll wakes waiters on every status change; with no timeout, it returns
     * only when status equals the target, or throws InterruptedException.
     */
    protected void waitForStatusChange(int targetStatus) throws InterruptedException {
        synchronized(statusChangeLock) {
            while (status != targetStatus)
                statusChangeLock.wait();

        }

    }

    /**
     * Reads the state under transitionLock, so it never sees a transition half done.
     */
    protected boolean isState(int s) {
        synchronized(transitionLock) {
            return (currentState==s);
        }
    }

    /**
     * Values run from 0 to 5 so that they index stateNames.
     */
    private static final int DISCONNECTED_STATE = 0;
    private static final int CONNECTING_COMMANDS_STATE = 1;
    private static final int CONNECTING_EVENTS_STATE = 2;
    private static final int CONNECTED_STATE = 3;
    private static final int DEAD_STATE = 4;
    private static final int DISCONNECTING_STATE = 5;

    private static String stateNames[] = {"DISCONNECTED_STATE","CONNECTING_COMMANDS_STATE","CONNECTING_EVENTS_STATE","CONNECTED_STATE","DEAD_STATE","DISCONNECTING_STATE"};

    /**
     * Written only by transition, always under transitionLock; the establish methods also read it
     * directly while holding that lock.
     */
    private int currentState = DISCONNECTED_STATE;

    private static String stateToString(int s) {
        if ((s >= 0) && (s < stateNames.length))
            return stateNames[s];
        else
            return "INVALID_STATE";
    }

    /**
     * transition is to be used for all changes to the state of the connection.
     * Whenever a state change is determined to be necessary, this method is
     * used to change the state.  All transitions are made in a block
     * synchronized on the transitionLock object, and the transitions a
     * connecting thread waits for notify that lock.  The resulting state is
     * returned.
     */
    private Object transitionLock = new Object();

    /**
     * Returns the state after the attempt, so callers compare it with the requested state to learn
     * whether they won. Example: in CONNECTED_STATE, transition(CONNECTING_COMMANDS_STATE) changes
     * nothing and returns CONNECTED_STATE.
     */
    private int transition(int s) {
        synchronized(transitionLock) {

            logger.debug_general(label + "transition from " + stateToString(currentState) + " to " + stateToString(s));

            switch(s) {
                case DISCONNECTED_STATE:
                    // allow transition from the disconnecting state only
                    if (currentState == DISCONNECTING_STATE) {
                        currentState = s;
                        // notify wakes a single waiter, the establish method blocked in
                        // transitionLock.wait.
                        transitionLock.notify();                        
                    }
                    break;
                // No notify here, because no thread waits for this state.
                case CONNECTING_COMMANDS_STATE:
                    // allow transition from DISCONNECTED to CONNECTING only
                    if (currentState == DISCONNECTED_STATE)
                        currentState = s;
                    break;
                case CONNECTING_EVENTS_STATE:
                    if (currentState == CONNECTING_COMMANDS_STATE) {
                        currentState = s;
                        transitionLock.notify();                        
                    }
                    break;
                case CONNECTED_STATE:
                    if (currentState == CONNECTING_EVENTS_STATE) {
                        currentState = s;
                        transitionLock.notify();                        
                    }
                    break;
                case DEAD_STATE:
                    // Accepted from any state.
                    currentState = s;
                    transitionLock.notify();
                    break;
                case DISCONNECTING_STATE:
                    // Accepted from any state except DEAD and DISCONNECTED, so a handshake stuck
                    // in a connecting state can still be torn down.
                    if ((currentState != DEAD_STATE) &&
                        (currentState != DISCONNECTED_STATE)) {
                        currentState = s;
                        transitionLock.notify();
                    }
                    break;
                default:
                    logger.error(label + "illegal state given to transition: " + s);
                    break;
            }
            if (currentState != s) {
                logger.warning(label + "transition FAILED");
            }
            return currentState;
        }
    }

    public void registerListener(NICommunicationClientStatusListener listener) {
        // Listeners are called from changeStatus, on whichever thread changes the status.
        statusListeners.add(listener);
    }

    public void deregisterListener(NICommunicationClientStatusListener listener) {
        statusListeners.remove(listener);
    }

    public boolean blockingCheckConnection(boolean query) throws InterruptedException {
        logger.debug_general(label + "blocking check connection called");
        // Waits with no timeout for status UP before checking.
        waitForStatusChange(STATUS_UP);
        return checkConnection(query);
    }
    
    public boolean checkConnection(boolean query) {
    
        boolean isConnected = false;

        // A query only reads the state: it sends nothing and triggers no recovery.
        if (query) {
            isConnected = isState(CONNECTED_STATE);
            logger.debug_general(label + "checkConnection called, connection state = " + stateToString(currentState));
            return isConnected;
        } else {
            if (isState(CONNECTED_STATE)) {
        
                // hbACKReceived is cleared under hbBarrier, and handleLowLevelCommunication sets
                // it under the same lock, so an acknowledgement counts only once this thread is
                // waiting.
                synchronized(hbBarrier) {
                    hbACKReceived = false;

                    // Without hbEvents, only a live command connection allows the wait. With
                    // hbEvents, either live connection allows it while commandHBNext is true, and
                    // only a live event connection when it is false. If neither holds, no wait
                    // happens and the result is false.
                    if (((!hbEvents || commandHBNext) && (commandInitiator!=null) && commandInitiator.isConnectionAlive()) ||
                           (  hbEvents && (eventInitiator!=null) && eventInitiator.isConnectionAlive())) {
                        try {
                            // The wait matches the heartbeat thread's interval: 10 seconds when
                            // zipping, 60 seconds otherwise.
                            if (zipping)
                                hbBarrier.wait(10000);
                            else
                                hbBarrier.wait(60000);
                            if (hbACKReceived)
                                isConnected = true;
                        } catch (InterruptedException e) {
                            logger.error(label + "interrupted while waiting for an HB ACK");
                            logThrowable(e);
                            return false;
                        }
                    }

                    // Toggled on every active check, even a failed one, so the command and event
                    // channels alternate.
                    commandHBNext = !commandHBNext;
                }

                // Any failed active check asks the heartbeat thread to restore the connection; a
                // client not in CONNECTED_STATE returns false without doing so.
                if (!isConnected) {
                    logger.error(label + "ack was not successful");
                    handleConnectionProblem();
                }
            
            }

            return isConnected;
            
        }
        
    }

    public void handleUnsupportedCommunication(NIHandler handler) {
        logger.warning(label + "Unsupported communication received","NICommunicationClient","handleUnsupportedCommunication",null);
        // Only unsupported data on the event connection is reported to the event executor; on the
        // response side it is only logged.
        if (handler == eventHandler)
            eventExecutor.eventUnknown();
    }
    
    public void communicationReceived(NICommunication communication, NIHandler handler) {
        
        // With responseACKs (server version code 7), each communication arriving on the response
        // handler is acknowledged with its command ID over the command connection. Send failures
        // are logged and nothing else is done.
        if (responseACKs) {
            if (handler == responseHandler) {
                try {
                    commandInitiator.send(new NIACKCommunication(((NICommand) communication).getID()));
                } catch (NIUnsupportedException e) {
                    logger.error(label + "unsupported exception when trying to send response ACK");
                    logThrowable(e);
                } catch (IOException e) {
                    logger.error(label + "IOException caught when trying to send response ACK");
                    logThrowable(e);
                }            
            }
        }
    
    }
    
    /**
     * Writes the full stack trace as one error log entry, prefixed with the client label.
     */
    private void logThrowable(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        logger.error(label + "caught THROWABLE: \n" + sw.toString());
    }
    
    
}
