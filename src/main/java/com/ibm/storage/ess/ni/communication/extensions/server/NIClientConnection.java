/*
 * Represents one client session on the server, built over two sockets. The constructor wraps the
 * first socket in a response initiator and a command handler. The client then sends a connection
 * request that negotiates features from its version code, authenticates, gets a token, and is
 * registered with the server as connecting. A second socket arrives as its own instance, whose
 * event-connection message carries that token; that instance hands its initiator and handler to
 * the first through setEventConnection, which sets connected. Events and command responses then go
 * out through the two initiators, heartbeats and ACKs flow through handleLowLevelCommunication,
 * and I/O failures lead to server.disconnectClient and disconnect.
 */
package com.ibm.storage.ess.ni.communication.extensions.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.results.NIClientDescriptor;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogEntryImpl;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogFileHandler;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogTable;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogUtil;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandID;
import com.ibm.storage.ess.ni.command.extensions.NISecurityCommand;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.connection.NIConnectionFactory;
import com.ibm.storage.ess.ni.communication.extensions.NIHandler;
import com.ibm.storage.ess.ni.communication.extensions.NIHandlerMonitor;
import com.ibm.storage.ess.ni.communication.extensions.NIHeartbeatCommunication;
import com.ibm.storage.ess.ni.communication.extensions.NIInitiator;
import com.ibm.storage.ess.ni.communication.extensions.NILowLevelCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIACKCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientInterface;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientUnavailableException;
import com.ibm.storage.ess.ni.communication.extensions.common.NICommunicationConstants;
import com.ibm.storage.ess.ni.communication.extensions.common.NIConnectionCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIDisconnectionCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIEventConnectionCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NITokenUnavailableException;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.security.NIClientAuthenticator;
import com.ibm.storage.ess.ni.security.NICommandAuthorizer;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseHelper;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseManager;
import com.ibm.storage.ess.ni.security.NISecuritySynchronizer;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.security.common.NIAuthorizationInfo;
import com.ibm.storage.ess.ni.security.common.NISynchronizationData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * This object encapsulates a client's connection.
 */
public class NIClientConnection implements NIHandlerMonitor,
	NICommunicationConstants, NIClientInterface {
	private static final Logger logger = NILoggerFactory.getLogger(NIClientConnection.class);
	/**
	 * hashCode is the token's hash plus this offset; equal tokens still give equal hashes, so
	 * hashCode stays consistent with equals, which compares tokens.
	 */
	private static final int HASHCODE_OFFSET = 1000;

	/**
	 * Null until setEventConnection attaches the second socket; heartbeat echoes fall back to the
	 * response socket while it is null.
	 */
	private NIInitiator eventInitiator;
	private NIInitiator responseInitiator;
	/**
	 * This object is registered as the handler's monitor, so the handler's callbacks land in the
	 * methods of this class.
	 */
	private NIHandler commandHandler;
	private NIHandler eventHandler;
	/**
	 * Chooses which socket echoes the next client heartbeat; it is flipped after each echo.
	 */
	private boolean responseHBNext = true;
	private NIClientConnectionToken token;
	/**
	 * Guards only the connected check in both send methods; the send itself runs outside the lock.
	 */
	private Object recoveryLock = new Object();
	/**
	 * Monitor for testConnection's timed wait; the heartbeat branch sets hbACKReceived and
	 * notifies while holding it.
	 */
	private Object hbBarrier = new Object();
	private boolean hbACKReceived;

	/**
	 * True only while both the response and event initiators are attached; set by the two setters
	 * and cleared by disconnect.
	 */
	private boolean connected = false;
	private NICommunicationServer server;
	private NIAuthenticationInfo authenticationInfo = null;
	private NIAuthorizationInfo authorizationInfo = null;
	private InetAddress clientAddress;
	private NIConnectionFactory connectionFactory = null;
	private NIClientAuthenticator clientAuthenticator = null;
	private NICommandAuthorizer commandAuthorizer = null;
	private NISecurityDatabaseHelper securityDatabase = null;
	private NISecuritySynchronizer syncObject;
	/**
	 * These feature flags are negotiated from the version code in the connection request and stay
	 * false until that request arrives.
	 */
	private boolean generateACKs = false;
	private boolean zipped = false;
	private boolean eventHBs = false;
	private boolean responseACKs = false;
	/**
	 * Log prefix; replaced with one containing the token once a token is assigned.
	 */
	private String label = "<client #?> ";
	private NIAuditLogFileHandler auditLogFileHandler =
			NIAuditLogFileHandler.getInstance();
	private NIAuditLogTable auditLogTable =
			NIAuditLogTable.getInstance();
	private NIResponseACKManager responseACKManager = null;


	NIClientConnection(NICommunicationServer server, Socket socket) {
		this.server = server;
		token = null;
		eventInitiator = null;
		// Shared collaborators are fetched once; clientAddress is kept for the client descriptor
		// and the audit-log input parameter.
		connectionFactory = NIConnectionFactory.getConnectionFactory();
		clientAuthenticator = server.getClientAuthenticator();
		commandAuthorizer = server.getCommandAuthorizer();
		securityDatabase = NISecurityDatabaseManager.getDatabaseHelper();
		syncObject = NISecuritySynchronizer.getSecuritySynchronizer();
		clientAddress = socket.getInetAddress();
		responseACKManager = NIResponseACKManager.getSingleton();
		// One socket backs both the response initiator and the command handler. If setup fails
		// here, the socket is closed below; connected is still false, so handleConnectionProblem
		// only logs.
		try {
			setResponseInitiator(new NIInitiator(socket, "responseInitiator"));
			setCommandHandler(new NIHandler(socket, null, "commandHandler"));
			// Started only after setCommandHandler has registered this object as monitor, so no
			// traffic is read before the callbacks are in place.
			commandHandler.start();
		} catch (IOException e) {
			logger.error("IOException occurred during init");
			logger.throwable(e);
			try {
				socket.close();
			} catch (IOException e1) {
				logger.throwable(e1);
			}
			handleConnectionProblem();
		}
	}


	synchronized void setCommandHandler(NIHandler commandHandler) {
		this.commandHandler = commandHandler;
		commandHandler.setMonitor(this);
	}


	/**
	 * Called on the client found by token, from the instance that received the event-connection
	 * message, with that instance's initiator and handler as the event side.
	 */
	synchronized void setEventConnection(NIInitiator eventInitiator, NIHandler eventHandler) {
		this.eventInitiator = eventInitiator;
		this.eventInitiator.setName("eventInitiator");
		this.eventHandler = eventHandler;
		this.eventHandler.setHandlerName("eventHandler");
		this.eventHandler.setMonitor(this);
		// With eventHBs false the client sends no heartbeats on this socket, so its handler is set
		// disconnecting at once; send(NIEvent) still writes through eventInitiator.
		if (!eventHBs) {
			logger.debug_general(new StringBuffer().append(label)
				.append("the client will not heartbeat on the event socket, kill the handler")
				.toString());
			eventHandler.setDisconnecting();
		}
		// The event pair is zipped to match the first socket, and connected becomes true, only
		// when the response side already exists.
		if (responseInitiator != null) {
			if (zipped) {
				logger.debug_general(new StringBuffer().append(label)
					.append("zipped is true, telling event connection to goZipped")
					.toString());
				this.eventInitiator.goZipped();
				this.eventHandler.goZipped();
			} else {
				logger.debug_general(new StringBuffer().append(label)
					.append("zipped is false, leaving eventInitiator unzipped")
					.toString());
			}
			connected = true;
		} else {
			connected = false;
		}
	}


	/**
	 * connected follows whether the event side is also present; in the constructor it is not, so
	 * connected stays false there.
	 */
	synchronized void setResponseInitiator(NIInitiator responseInitiator) {
		this.responseInitiator = responseInitiator;
		if (eventInitiator != null) {
			connected = true;
		} else {
			connected = false;
		}
	}


	/**
	 * deal with a connection problem
	 */
	public void handleConnectionProblem(NIHandler handler) {
		logger.debug_general(new StringBuffer().append(label)
			.append("handleConnectionProblem(NIHandler) called... disconnecting")
			.toString());
		// Acts only while connected, so a report arriving after teardown does nothing; disconnect
		// clears the flag.
		if (connected) {
			server.disconnectClient(token, false);
			disconnect();
		}
	}


	/**
	 * deal with a connection problem
	 */
	private void handleConnectionProblem() {
		logger.debug_general(new StringBuffer().append(label)
			.append("handleConnectionProblem() called... disconnecting").toString());
		// Same guard as the public variant; used for failures found inside this class.
		if (connected) {
			server.disconnectClient(token, false);
			disconnect();
		}
	}


	/**
	 * Unsupported traffic is only logged and the connection stays up.
	 */
	public void handleUnsupportedCommunication(NIHandler handler) {
		logger.warning(new StringBuffer().append(label)
			.append("unsupported communication received").toString());
	}


	/**
	 * sends an event to the client over the event connection
	 */
	public void send(NIEvent event) throws NIClientUnavailableException, NIUnsupportedException {
		// Fails fast before both sockets are attached or after teardown.
		synchronized (recoveryLock) {
			if (!connected) {
				throw new NIClientUnavailableException();
			}
		}
		try {
			// The cast requires the NIEventImpl implementation; an I/O failure tears the
			// connection down and is reported as unavailable.
			eventInitiator.send((NIEventImpl) event);

		} catch (IOException e) {
			logger.throwable(e);
			handleConnectionProblem();
			throw new NIClientUnavailableException();
		}
	}


	/**
	 * sends a command response to the client over the response connection
	 */
	public void send(NICommand command) throws NIClientUnavailableException,
		NIUnsupportedException {
		synchronized (recoveryLock) {
			if (!connected) {
				throw new NIClientUnavailableException();
			}
		}
		try {
			// A successful password change updates authorization state before the response goes
			// out.
			if (command instanceof NISecurityCommand) {
				if	(command.getMethodName().equals("modifyUserAccountPassword")
					&& command.retrieveResponseData() != null
					&& ((NISecurityResult) command.retrieveResponseData())
					.isSuccessful()) {

					// authenticationInfo is set by the connection request, so this relies on the
					// client having connected.
					String username = authenticationInfo.getUsername();
					String targetUser = "";

					// The first parameter is taken as the target user; if it can't be read, the
					// failure is logged and the empty default is kept.
					try {
						targetUser = (String) command.getParameters()[0];
					} catch (Exception e) {
						logger.throwable(e);
					}

					// An own change while expired rebuilds authorizationInfo for the user, as
					// updateAuthorizations does; an own change without expiry changes nothing
					// here.
					if (isPasswordExpired() && username.equals(targetUser)) {
						authorizationInfo = new NIAuthorizationInfo(username); 
					} else if (!username.equals(targetUser)) {
						// Changing another user's password marks that account expired and pushes
						// the change through the security synchronizer; a failed sync or a missing
						// account is only logged, and the response is still sent.
						NIUserAccountImpl userAccount = (NIUserAccountImpl)securityDatabase.getUserAccount(targetUser);
						if (userAccount != null) {
							logger.debug_general("Expiring user " + targetUser + " because user " + username + " changed its password");
							userAccount.setPasswordExpired();
							NISynchronizationData	data = new NISynchronizationData(2,1,userAccount,targetUser);
							NISecurityResult result = (NISecurityResult)syncObject.performRequest(data);
							if (!result.isSuccessful()) {
                                logger.error(new StringBuffer().append(label)
                                    .append("Failed to updated user ").append(targetUser)
                                    .append(" and return code is 0x")
                                    .append(Integer.toHexString(result.getCode())).toString());
							}
						} else {
                            logger.error(new StringBuffer().append(label)
                                .append("Attempted to expire user ").append(targetUser)
                                .append(", but was not found in database").toString());
						}								
					}

				}
			}
				// Sent in every case once the connected check passed; an I/O failure tears down
				// and is reported as unavailable.
				responseInitiator.send(command);
		} catch (IOException e) {
			logger.throwable(e);
			handleConnectionProblem();
			throw new NIClientUnavailableException();
		}
	}



	/**
	 * test to see if the connection is still alive
	 */
	public synchronized boolean testConnection() {
		// Holding this object's lock keeps heartbeat tests from overlapping; hbBarrier is released
		// during the wait so the handler thread can record the ACK.
		boolean alive = false;
		try {
			synchronized(hbBarrier) {
				// Reset before sending, so an ACK from an earlier test cannot count for this one.
				hbACKReceived = false;
				responseInitiator.send(new NIHeartbeatCommunication());
				if (generateACKs) {
					// Waits at most 25 seconds; the flag is read after waking, so a timeout or a
					// wakeup without an ACK leaves alive false.
					hbBarrier.wait(25000);
					alive = hbACKReceived;
				} else {
					// if they don't generate ACKs
					alive = true;
				}
				// Every failure path, this one included, calls handleConnectionProblem and returns
				// false.
				if (!alive) {
					logger.error(new StringBuffer().append(label)
						.append("heartbeat did not come back from client").toString());
					handleConnectionProblem();
				}
			}
		} catch (NIUnsupportedException e) {
			logger.error(new StringBuffer().append(label)
				.append("exception when trying to test connection").toString());
			logger.throwable(e);
			handleConnectionProblem();
		} catch (IOException e) {
			logger.error(new StringBuffer().append(label)
				.append("exception when trying to test connection").toString());
			logger.throwable(e);
			handleConnectionProblem();
		} catch (InterruptedException e) {
			logger.error(new StringBuffer().append(label)
				.append("exception when trying to test connection").toString());
			logger.throwable(e);
			handleConnectionProblem();
		}
		return(alive);
	}



	/**
	 * disconnect this connection from the client
	 */
	void disconnect() {
		// connected is cleared first, so any handleConnectionProblem call made during or after the
		// closes returns without acting, and a repeated disconnect does nothing.
		if (connected) {
			connected = false;
			try {
				// Each close has its own catch, so one failure, a null member included, does not
				// stop the remaining closes.
				eventInitiator.close();
			} catch (Exception e) {
				logger.warning(new StringBuffer().append(label)
					.append("problem closing the event connection.  Ignored").toString());
			}
			try {
				responseInitiator.close();
			} catch (Exception e) {
				logger.warning(new StringBuffer().append(label)
					.append("problem closing the response connection.  Ignored").toString());
			}
			try {
				commandHandler.close();
			} catch (Exception e) {
				logger.warning(new StringBuffer().append(label)
					.append("problem closing the command handler.  Ignored").toString());
			}
			try {
				eventHandler.close();
			} catch (Exception e) {
				logger.warning(new StringBuffer().append(label)
					.append("problem closing the event handler.  Ignored").toString());
			}
		}
	}



	/**
	 * Null until a connection request is authenticated and the server issues or accepts a token.
	 */
	public NIClientConnectionToken getToken() {
		return(token);
	}



	/**
	 * Equality is by token, so the token must be assigned before instances are compared or hashed.
	 */
	public boolean equals(Object o) {
		if (o instanceof NIClientConnection) {
			return(token.equals(((NIClientConnection)o).token));
		} else {
			return false;
		}
	}


	public int hashCode() {
		return(token.hashCode() + HASHCODE_OFFSET);
	}


	/**
	 * Reports 1 while connected and 0 otherwise.
	 */
	public int getConnectionStatus() {
		int status = 0;
		if (connected) {
			status = 1;
		}
		return(status);
	}


	public void handleLowLevelCommunication(NILowLevelCommunication communication, NIHandler handler) {
		boolean keepConnection = true;
		// This instance was created for the client's second socket; it finds the original client
		// by token and gives it this socket's initiator and handler as the event side.
		if (communication instanceof NIEventConnectionCommunication) {
			NIEventConnectionCommunication eventConn =
				(NIEventConnectionCommunication) communication;
			NIClientConnectionToken clientConnectionToken =
				eventConn.getClientConnectionToken();
			logger.debug_general("NIEventConnectionCommunication received for client: " + clientConnectionToken );
			// Both are tagged with the client's token before the message is echoed back to confirm
			// the event socket.
			responseInitiator.setToken(clientConnectionToken);
			commandHandler.setToken(clientConnectionToken);
			NIClientConnection client = server.getClient(clientConnectionToken);
			try {
				responseInitiator.send(eventConn);
			} catch (NIUnsupportedException e) {
				logger.throwable(e);
			} catch (IOException e) {
				logger.throwable(e);
				e.printStackTrace();
				// If the echo fails, this socket is closed and nothing is attached to the client.
				try {
					responseInitiator.close();
					commandHandler.close();
				} catch (Exception e1) {
					logger.throwable(e1);
				}
				return;
			}
			// Attaching sets the client's connected flag, because its response side already
			// exists.
			client.setEventConnection(responseInitiator, commandHandler);
			// the socket objects now belong to the client's own connection
			responseInitiator = null;
			commandHandler = null;
			// The server is told the client now has both sockets.
			server.completeClientConnection(client);
		} else if (communication instanceof NIConnectionCommunication) {
			logger.debug_general(new StringBuffer().append(label)
				.append("NIConnectionCommunication received").toString());
			// result starts at 2 and is set back to 2 on every failure path; it takes the
			// authenticator's value only on success or on authentication failure.
			int versionCode, result = 2, authenticated;
			NIConnectionCommunication connComm = (NIConnectionCommunication) communication;
			boolean newToken = false;
			/*
			 * Each feature the client reports is acknowledged by answering with
			 * the next (odd) version code.
			 */

			versionCode = connComm.getVersionCode();
			logger.debug_general(new StringBuffer().append(label)
				.append("versionCode reported by client is:")
				.append(versionCode).toString());
			// Worked example: a client reporting 4 gets generateACKs, zipped and eventHBs, and the
			// reply carries 5; a client reporting 1 gets only command ACKs and its code goes back
			// unchanged; 0 enables nothing.
			generateACKs = (versionCode >= 1) ? true : false;
			if (generateACKs) {
				logger.debug_general(new StringBuffer().append(label)
					.append("client expects command ACKs").toString());
			}
			if (versionCode >= 2) { // zipped communication
				zipped = true;
				connComm.setVersionCode(3);
				logger.debug_general(new StringBuffer().append(label)
					.append("client uses zipped communication").toString());
			}
			if (versionCode >= 4) { // HBs on event connection
				eventHBs = true;
				connComm.setVersionCode(5);				
				logger.debug_general(new StringBuffer().append(label)
					.append("client HBs on event connection").toString());
			}
			if (versionCode >= 6) { // ACKs responses
				responseACKs = true;
				connComm.setVersionCode(7);				
				logger.debug_general(new StringBuffer().append(label)
					.append("client ACKs responses").toString());
			}
			try {
				authenticationInfo =
					connComm.getAuthenticationInfo();
				authenticated =
					clientAuthenticator.isAuthenticated(authenticationInfo);
				// An authenticator result of 7 is the only accepted value; anything else goes back
				// as an NIAuthenticationFailureException carrying that value, and the connection
				// is not kept.
				if (authenticated == 7) {
					result = authenticated;
					authorizationInfo =	new NIAuthorizationInfo(authenticationInfo.getUsername());
					// A client without a token gets a fresh one; a presented token is checked by
					// the server, and newToken decides whether an audit entry is written.
					if (connComm.getClientConnectionToken() == null) {
						token = server.getNewToken();
						newToken = true;
					} else {
						newToken = server.isNewToken(connComm.getClientConnectionToken());
						token = server.testOldToken(connComm.getClientConnectionToken());
					}
					// A null token means none could be issued or reused; the reply carries a null
					// token with NITokenUnavailableException, and result drops to 2.
					if (token == null) {
						connComm.setClientConnectionToken(null);
						connComm.handleException(new NITokenUnavailableException());
						result = 2;
					} else {
						label = new StringBuffer().append("<client #").append(token)
							.append("> ").toString();	// set the log-identifier, now that we have a token
						// Registered as connecting only; connected stays false until the event
						// socket is attached.
						server.addConnectingClient(this, token, handler);
						commandHandler.setToken(token);
						responseInitiator.setToken(token);
						
					}
				} else {
					connComm.handleException(new NIAuthenticationFailureException(authenticated));
					keepConnection = false;
					result = authenticated;
					newToken = true;
				}
				// The reply is the client's own request object, updated with token, version code
				// and any exception, and sent back on the response socket.
				connComm.setClientConnectionToken(token);
				responseInitiator.send(connComm);
				// After a rejection the thread sleeps 10 seconds following the reply, then closes
				// the command handler.
				if (!keepConnection) {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						logger.throwable(e);
					}
					commandHandler.close();
				}
			} catch (NIUnsupportedException e) {			
				logger.error(new StringBuffer().append(label)
					.append("UnsupportedException caught when sending back connection communication").toString());
				logger.throwable(e);
				handleConnectionProblem();
				result = 2;
			} catch (NIUnavailableServerException e) {
				connComm.setClientConnectionToken(null);
				try {
					responseInitiator.send(connComm);
				} catch (NIUnsupportedException e1) {
					logger.error(new StringBuffer().append(label)
						.append("UnsupportedException caught when sending back connection communication").toString());
					logger.throwable(e1);
					handleConnectionProblem();
				} catch (IOException e1) {
					logger.error(new StringBuffer().append(label)
						.append("IOException caught when sending back connection communication (with null token)").toString());
					logger.throwable(e1);
					handleConnectionProblem();
				}
				result = 2;
			} catch (IOException e) {
				logger.error(new StringBuffer().append(label)
					.append("IOException caught when sending back connection communication").toString());
				logger.throwable(e);
				handleConnectionProblem();
				result = 2;
			}
			// An entry is written for fresh tokens and for rejected logins, not when the server
			// reports a presented token as not new.
			if (newToken) {
				writeAuditLogEntry(result);
			}
			// The switch comes after the reply was sent, so the reply itself travels unzipped; it
			// also happens on the failure paths.
			if (zipped) {
				logger.debug_general(new StringBuffer().append(label)
					.append("zipped is true, setting response initiator and command handler to zipped").toString());
				responseInitiator.goZipped();
				commandHandler.goZipped();
			} else {
				logger.debug_general(new StringBuffer().append(label)
					.append("zipped is false, leaving response initiator and command handler unzipped").toString());
			}
		} else if (communication instanceof NIDisconnectionCommunication) {
			// On a client-requested disconnect, the handlers stop, the message is echoed, and then
			// the session is removed and closed.
			logger.debug_general(new StringBuffer().append(label).append("disconnecting").toString());
			// stop sends/receives
			commandHandler.setDisconnecting();
			if (eventHandler != null) {
				eventHandler.setDisconnecting();
			}
			try {
				responseInitiator.send(communication);
			} catch (NIUnsupportedException e ) {
				logger.error(new StringBuffer().append(label)
					.append("unsupported exception when echoing a disconnect comm back... impossible").toString());
				logger.throwable(e);
			} catch (IOException e) {
				logger.error(new StringBuffer().append(label)
					.append("IOException when echoing a disconnect back... ignore").toString());
				logger.throwable(e);
			}
			try {
				synchronized (this) {
					// Pauses up to 5 seconds before teardown; a notify on this object ends the
					// pause early.
					wait(5000);
				}
			} catch (InterruptedException e) {
				logger.debug_detailed(new StringBuffer().append(label)
					.append("interrupted while pausing during disconnect.. no problem").toString());
			}
			// remove
			server.disconnectClient(token, true);
			// destroy
			disconnect();
			if (eventHandler == null) {
				// not connected yet, so disconnect() closed nothing
				try {
					responseInitiator.close();
					commandHandler.close();
				} catch (IOException e) {
					logger.throwable(e);
				}
			}
		} else if (communication instanceof NIHeartbeatCommunication) {
			// an ACK of our own heartbeat releases testConnection, anything else is echoed back
			NIHeartbeatCommunication heartbeat =
				(NIHeartbeatCommunication) communication;
			try {
				// Only for ACK-generating clients are ACK heartbeats taken as replies to
				// testConnection; otherwise every heartbeat, even one flagged as an ACK, is marked
				// and echoed.
				if (generateACKs && heartbeat.isAck()) {
					synchronized(hbBarrier) {
						hbACKReceived = true;
						hbBarrier.notify();
					}
				} else {
					heartbeat.setAck();
					// Once the event socket exists, echoes alternate between the response and event
					// sockets, so both sockets see heartbeat traffic.
					if (responseHBNext || eventInitiator == null) {
						responseInitiator.send(heartbeat);
					} else {
						eventInitiator.send(heartbeat);
					}
					// Example: with the event socket attached, echoes go response, event, response
					// and so on; before that the flag still flips, but every echo uses the
					// response socket.
					responseHBNext = !responseHBNext;
				}
			} catch (NIUnsupportedException e) {				
				logger.error(new StringBuffer().append(label)
					.append(": unsupported exception when echoing HB back").toString());
				logger.throwable(e);
				// A failed echo tears the connection down.
				handleConnectionProblem();
			} catch (IOException e) {
				logger.error(new StringBuffer().append(label)
					.append(": IO exception when echoing HB back").toString());
				logger.throwable(e);
				handleConnectionProblem();
			}
		} else if (communication instanceof NIACKCommunication) {
			// Response ACKs are handed to the shared manager.
			responseACKManager.ackReceived((NIACKCommunication)communication);
		}
	}



	/**
	 * True when the client reported a version code of 6 or more.
	 */
	public boolean doesResponseACKs() {
		return(responseACKs);
	}



	/**
	 * Decides whether this client is authorized to execute the specified command
	 */
	public boolean isCommandAuthorized(NICommand command) {
		// Relies on a successful connection request having set both info objects.
		return(commandAuthorizer.isAuthorized(command, authenticationInfo, authorizationInfo));
	}


	/**
	 * Checks if this client's password has expired
	 */
	public boolean isPasswordExpired() {
		// authorizationInfo is null until authentication succeeds, so this needs a successful
		// login first.
		return(authorizationInfo.isPasswordExpired());
	}


	/**
	 * Checks if this client's account is new 
	 */
	public boolean isNewAccount() {
		return(authorizationInfo.isNewAccount());
	}



	/**
	 * Returns an NIClientDescriptor representing this client
	 */
	public NIClientDescriptor getNIClientDescriptor() {
		// Combines the socket's peer address with the authenticated user name.
		return(new NIClientDescriptor(clientAddress, authenticationInfo.getUsername()));
	}


	/**
	 * Updates authorizations for this client
	 */
	public void updateAuthorizations(String username) {
		// Only this session's user gets refreshed authorization; other names are ignored.
		if (authenticationInfo.getUsername().equals(username)) {
			authorizationInfo = new NIAuthorizationInfo(username);
		}
	}


	public void communicationReceived(NICommunication communication, NIHandler handler) {
		// For ACK-generating clients, each idempotent command is acknowledged by ID at once on the
		// response socket, and other commands get no ACK here; an I/O failure tears down, while an
		// unsupported failure is only logged.
		if (generateACKs && communication instanceof NICommand) {
			if (((NICommand)communication).isIdempotent()) {
				NICommandID id = ((NICommand)communication).getID();
				try {
					responseInitiator.send(new NIACKCommunication(id));
				} catch (NIUnsupportedException e) {
					logger.error(new StringBuffer().append(label)
						.append("unsupported exception caught when sending ACK for id:")
						.append(id).toString());
					logger.throwable(e);
				} catch (IOException e) {
					logger.error(new StringBuffer().append(label)
						.append("IOException caught when sending ACK for id:").append(id).toString());
					logger.throwable(e);
					handleConnectionProblem();					
				}
			}
		}
	}


	/**
	 * Return the NIAuthenticationInfo object assigned to this client.
	 */
	public NIAuthenticationInfo getAuthenticationInfo() {
		return authenticationInfo;
	}


	/**
	 * write audit log entry.
	 */
	private void writeAuditLogEntry(int resultCode) {
		// Success (7) is written with exit code 0 under key 1000, or 1001 when the password is
		// expired; any other result uses key 1002 with the result in hex, so 2 becomes "2" and 12
		// becomes "c". Failures while writing are only logged.
		try {
			NIAuditLogEntryImpl entry = new NIAuditLogEntryImpl();
			entry.setLogLocation(NIAuditLogUtil.getLogLocation());
			entry.setUserName(authenticationInfo.getUsername());
			String entryKey = "1000";
			if (resultCode == 7) {
				resultCode = 0;
				if (authorizationInfo.isPasswordExpired()) {
					entryKey = "1001";
				}
			} else {
				entryKey = "1002";
			}
			entry.setStaticFields(auditLogTable.getEntry(entryKey));
			entry.setExitCode(Integer.toHexString(resultCode));
			entry.setInputParam(getAuditLogInputParam());
			auditLogFileHandler.output(entry);
		} catch (Exception e) {
			logger.throwable(e);
		}
	}


	/**
	 * setup input param
	 */
	private String getAuditLogInputParam() {
		// Gives "IP = " followed by InetAddress.toString(), which is the host name, possibly
		// empty, and the literal address separated by a slash.
		StringBuffer buffer = new StringBuffer("IP = ");
		buffer.append(clientAddress);
		return(buffer.toString());
	}



}
