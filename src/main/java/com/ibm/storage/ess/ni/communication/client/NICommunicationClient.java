package com.ibm.storage.ess.ni.communication.client;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.client.services.NIEventExecutor;
import com.ibm.storage.ess.ni.command.NICommand;
import com.ibm.storage.ess.ni.command.security.NIAuthenticationCommand;
import com.ibm.storage.ess.ni.communication.NICommunicationNotSupportedException;
import com.ibm.storage.ess.ni.communication.NIHandler;
import com.ibm.storage.ess.ni.communication.NIHandlerMonitor;
import com.ibm.storage.ess.ni.communication.NIInitiator;
import com.ibm.storage.ess.ni.communication.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.common.NICommunicationConstants;
import com.ibm.storage.ess.ni.communication.common.NIConnectionCommunication;
import com.ibm.storage.ess.ni.communication.common.NIReconnectionCommunication;
import com.ibm.storage.ess.ni.communication.connection.NIConnectionFactory;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedAccessException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Client to initiate communication to the server.
 * A NICommunicationClient allows to initiate a connection to an NIServer. The connection is maintained in a Session token
 * that can be used by Command and Event.
 * For the API written in Java, the NICommunicationClient is not used directly by client code but is wrapped in the NIConnectionService.
 * NICommunicationClient runs one <code>{@link NIHandler}</code> on the client side.
 * It runs a heartbeat check with <code>{@link NIHeartbeatThread}</code>.
 *
 */
public class NICommunicationClient implements NIHandlerMonitor, NICommunicationConstants, NIHeartbeatMonitor {

    private static final Logger logger = NILoggerFactory.getLogger(NICommunicationClient.class);

    private NIInitiator commandInitiator;

    private NIHandler eventHandler;

    private InetAddress server;

    private NIEventExecutor eventExecutor;

    private NICommunicationClientExecutor communicationClientExecutor;

    private NIClientConnectionToken clientToken = null;

    private NIAuthenticationInfo authenticationInfo;

    private Object recoveryLock = new Object();

    private boolean connected = false;

    private boolean connecting = false;

    private NIConnectionFactory connectionFactory = null;

    private NIHeartbeatThread heartbeatThread = null;


    /**
     * Creates a new NICommunicationClient. This constructor is used to provide the client information required to initiate the connection.
     *
     * @param server InetAddress of the server (NIServer) the client connects to
     * @param eventExecutor Executor that will be called on client side to process Events sent from the server
     * @param authenticationInfo Authentication mechanism to authenticate to the server
     */
    public NICommunicationClient(InetAddress server, NIEventExecutor eventExecutor, NIAuthenticationInfo authenticationInfo) {
        this.server = server;
        this.eventExecutor = eventExecutor;
        this.authenticationInfo = authenticationInfo;
        commandInitiator = null;
        eventHandler = null;
        communicationClientExecutor = null;
        clientToken = null;
        connectionFactory = NIConnectionFactory.getConnectionFactory();
    }

    /**
     * Connects the client to the server.
     * <ul>
     * <li>First, it establishes command connection and authenticates to the server</li>
     * <li>Then, it establishes Event connection and register an Event Handler</li>
     * <li>In case the connection to the Event Socket fails, the command connection is cancelled</li>
     * </ul>
     * 
     * @throws NIUnavailableServerException In that case, the server is not available (disconnected, crashed)
     * @throws NIAuthenticationFailureException The authentication on the Command Socket failed
     */
    public void connect() throws NIUnavailableServerException, NIAuthenticationFailureException {
        connecting = true;
        establishCommandConnection();
        communicationClientExecutor = new NICommunicationClientExecutor(clientToken);
        establishEventConnection();
        connected = true;
        connecting = false;
    }

    /**
     * Establishes the connection to the Command Socket
     * - Starts heart beat thread
     * - Authenticates to the NIAuthenticator
     * @throws NIUnavailableServerException If cannot reach the server
     * @throws NIAuthenticationFailureException When the authentication process fails
     */
    private void establishCommandConnection() throws NIUnavailableServerException, NIAuthenticationFailureException {
        try {
            logger.enter("NICommunicationClient", "establishCommandConnection");
            Socket connection = connectionFactory.createNewSocket(server, 1718);
            commandInitiator = new NIInitiator(connection);
            NIConnectionCommunication connectionResponse = null;
            if (clientToken != null) {
                //If a token was already received, this is a reconnect case
                connectionResponse = (NIConnectionCommunication) commandInitiator.send(new NIReconnectionCommunication(clientToken));
            } else {
                //No token yet, this is a first connection
                connectionResponse = (NIConnectionCommunication) commandInitiator.send(new NIConnectionCommunication());
            }
            connectionResponse.checkException();

            heartbeatThread = new NIHeartbeatThread(commandInitiator, 60000L, this);
            heartbeatThread.start();

            NIAuthenticationCommand authenticationCommand = new NIAuthenticationCommand();
            authenticationCommand.setAuthenitcationInfo(authenticationInfo);
            clientToken = ((NIAuthenticationCommand) send(authenticationCommand)).getToken();
            logger.debug_detailed("clientToken received: " + clientToken, "NICommunicationClient", "establishCommandConnection", null);
        } catch (IOException e) {
            logger.warning("IOException caught.  Server unavailable", "NICommunicationClient",
                    "establishCommandConnection", null);
            logger.throwable(e);
            disconnect();
            throw new NIUnavailableServerException(-1);
        } catch (NIUnavailableServerException unse) {
            // transfer the NIUnavailableServerException to the user
            disconnect();
            throw unse;
        } catch (NIServerException se) {
            // unexpected NI exception -> throw an authentication failure
            logger.throwable(se);
            logger.warning("Client not authenticated", "NICommunicationClient", "establishCommandConnection", null);
            disconnect();
            throw new NIAuthenticationFailureException(6);

        } catch (NIUnauthorizedAccessException uaa) {
            // An unauthorized access during the connection is an authentication failure
            logger.error("Unauthorized access received during connection", "NICommunicationClient",
                    "establishCommandConnection", null);
            logger.throwable(uaa);
            disconnect();
            throw new NIAuthenticationFailureException(6);
        } catch (NICommunicationNotSupportedException ncns) {
            // transforms to an authentication failure
            logger.error("Communication not supported during connection", "NICommunicationClient",
                    "establishCommandConnection", null);
            logger.throwable(ncns);
            disconnect();
            throw new NIAuthenticationFailureException(6);
        }
    }
    
    /**
     * Opens a connection to the Event port and register the event handler
     * 
     * @throws NIUnavailableServerException The server becomes unavailable during the connection establishment
     * @throws NIAuthenticationFailureException The authentication fails during connection establishment
     */
    private void establishEventConnection() throws NIUnavailableServerException, NIAuthenticationFailureException {
        try {
            logger.enter("NICommunicationClient", "establishEventConnection");
            Socket connection = connectionFactory.createNewSocket(server, 1719);
            eventHandler = new NIHandler(connection, communicationClientExecutor);
            eventHandler.start();

            //Make sure the connection worked properly
            if (!communicationClientExecutor.isConnectionEstablished()) {
                logger.warning("Conncetion not established", "NICommunicationClient", "establishEventConnection", null);
                disconnect();
                throw new NIAuthenticationFailureException(6);
            }
            //Once token has been sent, the user executor can be set
            eventHandler.setExecutor(eventExecutor);
        } catch (IOException e) {
            logger.warning("IOException while establishing connection.  disconnecting", "NICommunicationClient",
                    "establishEventConnection", null);
            logger.throwable(e);
            disconnect();
            throw new NIUnavailableServerException(-1);
        } catch (NIConnectionTimeoutException ctoe) {
            logger.warning("connection timeout during establish", "NICommunicationClient", "establishEventConnection", null);
            disconnect();
            throw new NIUnavailableServerException(-1);
        }
    }

    /**
     * Checks the connection to the command Port, using a NIHeartbeatThread
     * The connection to the Event port is handled by the NIHandler scheme directly
     * 
     * @return True if the connection is still available
     */
    public boolean checkConnection() {
        int retry = 0;
        boolean connected = false;
        if (commandInitiator != null && commandInitiator.isConnectionAlive()) {
            heartbeatThread.resetTimer();
            connected = true;
        }
        return connected;
    }

    /**
     * Disconnects a client from the server.
     * The socket connection to the command and event port is closed. The token is set to null.
     * This method is called typically when an issue is detected with the communications to/from the server.
     */
    public void disconnect() {
        if(connected || connecting || heartbeatThread != null || eventHandler != null || commandInitiator != null)
        {
            connected = false;
            connecting = false;
            clientToken = null;
            if (heartbeatThread != null) {
                heartbeatThread.stopRunning();
                heartbeatThread = null;
            }
            try {
                logger.debug_detailed("Closing the eventHandler");
                if (eventHandler != null) {
                    eventHandler.close();
                    eventHandler = null;
                }
            } catch (IOException ignoredException) {
                logger.warning("problem closing event handler.  Ignored", "NICommunicationClient", "disconnect", null);
            }
            try {
                logger.debug_detailed("Closing the commandInitiator");
                if (commandInitiator != null) {
                    commandInitiator.close();
                }
            } catch (IOException ignoredException) {
                logger.warning("problem closing command initiator.  Ignored", "NICommunicationClient", "disconnect", null);
            }
        }

        commandInitiator = null;
        logger.exit("NICommunicationClient", "disconnect");
    }

    /**
     * Sends a Command to the server and get the response
     * 
     * @param command The Command to execute
     * @return The result of the Command
     * @throws NIServerException Internal server exception
     * @throws NIUnauthorizedAccessException If the command is not authorized
     * @throws NICommunicationNotSupportedException If the command is not understood by the server
     * @throws NIUnavailableServerException The server is not available
     */
    public NICommand send(NICommand command) throws NIServerException, NIUnauthorizedAccessException,
            NICommunicationNotSupportedException, NIUnavailableServerException  {
        NICommand response = null;
        synchronized (recoveryLock) {
            if (!connected && !connecting) {
                throw new NIUnavailableServerException(3);
            }
        }
        try {
            logger.debug_general("sending: " + command, "NICommunicationClient", "send", null);
            response = (NICommand) commandInitiator.send(command);
            logger.debug_general("received:" + response, "NICommunicationClient", "send", null);
            heartbeatThread.resetTimer();
        } catch (IOException e) {
            connected = false;
            if(!connecting)
            {
            	doCommandConnectionLostRecovery();
            }
            if(connected)
            {
            	throw new NIServerException(0);
            }
            else
            {
            	throw new NIUnavailableServerException(3);
            }
        }

        response.checkException();
        return response;
    }

    public void setExecutor(NIEventExecutor eventExecutor) {
        this.eventExecutor = eventExecutor;
    }

    public void handleConnectionProblem(NIHandler eHandler) {
        connected = false;
        doEventConnectionLostRecovery();
    }

    public void handleConnectionProblem(NIHeartbeatThread hThread) {
        doCommandConnectionLostRecovery();
    }

    public void handleUnsupportedCommunication(NIHandler eHandler) {
        logger.warning("Unsupported communication received", "NICommunicationClient", "handleUnsupportedCommunication", null);
        eventExecutor.eventUnknown();
    }

    private void doCommandConnectionLostRecovery() {
        synchronized (recoveryLock) {
            try {
                if (heartbeatThread != null) {
                    heartbeatThread.stopRunning();
                }
                if (commandInitiator != null) {
                    try {
                        commandInitiator.close();
                    } catch (IOException ignoredException) {
                        logger.warning("problem closing command initiator.  Ignored", "NICommunicationClient",
                                "doCommandConnectionRecovery", null);
                    }
                }
                establishCommandConnection();
                connected = true;
            } catch (Exception e) {
                logger.warning("Connection cannot be reestablished.  disconnecting", "NICommunicationClient",
                        "doCommandConnectionRecovery", null);
                logger.throwable(e);
                disconnect();
                eventExecutor.connectionLost();
            }
        }
    }

    private void doEventConnectionLostRecovery() {
        synchronized (recoveryLock) {
            logger.enter("NICommunicationClient", "doEventConnectionLostRecovery");
            eventExecutor.eventLost();
            connected = commandInitiator != null && commandInitiator.isConnectionAlive();
            if (!connected) {
                eventExecutor.connectionLost();
                disconnect();
            } else {
                try {
                    establishEventConnection();
                    connected = true;
                } catch (Exception e) {
                    eventExecutor.connectionLost();
                    disconnect();
                }
            }
        }
    }
}
