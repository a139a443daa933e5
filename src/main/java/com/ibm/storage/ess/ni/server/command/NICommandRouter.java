package com.ibm.storage.ess.ni.server.command;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.command.extensions.NIConnectionCommand;
import com.ibm.storage.ess.ni.command.extensions.NIConnectionTypeQuery;
import com.ibm.storage.ess.ni.command.extensions.NIGetPeerHMCAddressCommand;
import com.ibm.storage.ess.ni.command.extensions.NISecurityCommand;
import com.ibm.storage.ess.ni.command.extensions.NIStopESSNIServer;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.server.NIClientConnection;
import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterOutputStream;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterReturnStatus;
import com.ibm.storage.ess.ni.messageRouter.common.NIESSNIConstants;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.net.InetAddress;

/**
 * <p>
 * esscommon
 * </p>
 * <p>
 * This class will handle routing Common objects.
 * </p>
 * 
 * 
 */

public class NICommandRouter extends
		com.ibm.storage.ess.ni.communication.NICommunicationExecutor implements
		NIESSNIConstants  {

	private static final Logger logger = NILoggerFactory.getLogger(com.ibm.storage.ess.ni.server.command.NICommandRouter.class);
	
	private NIMessageRouterAddress myAddress;

	private String myServerName;
	
	private NIMessageRouter messageRouterInterface;
	
	private static  NICommandRouter commandRouter ;
	
	private NIMessageRouterChannel channel ;
	
	private NIMessageRouterOutputStream mros ;
	
	private NICommunicationServer commServer ;

	/**
	 * Obtain the message router instance and 'my address.'
	 * Obtain the output stream to the message router from the channel.
	 */
	private NICommandRouter(NIMessageRouterChannel channel, NICommunicationServer commServer ) {
		
		messageRouterInterface = NIMessageRouterFactory.getInstanceOf();
		myServerName = messageRouterInterface.getEssServerName();
		
		myAddress = new NIMessageRouterAddress(CHANNEL_ESSNI_SERVER_RECEIVER,myServerName);
		this.channel = channel ;
		this.commServer = commServer ;
		
		mros = channel.getNIMessageRouterOutputStream() ;

	}
	
	
	/**
	 * Return a reference to the current command router.
	 *  
	 * @return reference to a command router.
	 */
	public static NICommandRouter getCommandRouter(NIMessageRouterChannel channel, NICommunicationServer commServer ){
		if ( commandRouter == null )
			commandRouter = new NICommandRouter(channel, commServer );
		
		return commandRouter ;
	}

	/**
	 * Routes a command received from a client to the message router,
	 * or sends it back with an exception if the client is not authorized.
	 */
	protected com.ibm.storage.ess.ni.communication.NICommunication executeImpl(
			com.ibm.storage.ess.ni.communication.NICommunication com ) {
		
		NICommand cmd ;
		
		cmd = (NICommand)com ;
		String thisServerName = messageRouterInterface.getEssServerName();
		
		// If server name changes, update my address
		if( !myServerName.equals(thisServerName) ){
			myServerName = thisServerName;
			myAddress = new NIMessageRouterAddress(CHANNEL_ESSNI_SERVER_RECEIVER,myServerName);
		}
				
		// Set the return address to this server.
		cmd.getAddress().setReturnAddress(myAddress);

		if ( cmd instanceof NIConnectionCommand ){
			handleConnectionCommand( (NIConnectionCommand)cmd );
			
		} else if (isCommandAuthorized( cmd ) ) {
			// For agent type 11, reject destinations ending in "1" (other than HMC1 and MN0)
			// and redirect all other non-security commands to this server.
			if (NIAgentProperties.getAgentType() == 11 && !(cmd instanceof NISecurityCommand)) {
				String destinationEss = cmd.getAddress().getDestinationAddress().getEssServerName(); 
				// TODO not sure if literals will go away. 
				if (!destinationEss.equals("HMC1") && !destinationEss.equals("MN0") &&
						destinationEss.endsWith("1")) {
					cmd.setException(new NIUnavailableServerException());
					cmd.getAddress().reverseAddress();
				} else {
					cmd.getAddress().setDestinationAddress(new NIMessageRouterAddress(CHANNEL_OLC,messageRouterInterface.getEssServerName()));	
				}
			}
			
		} else  {
			
			if (isPasswordExpired(cmd)) {
				if (isNewAccount(cmd)) {
					logger.error("Client # "+
							Integer.toHexString(cmd.getID().
							getClientID().toInteger())+" is using a " +
									"new account whose password must " +
									"be changed prior to use, so the following " +
									"command is not authorized: "+cmd);
					cmd.setException(
							new NIUnauthorizedServerException(
									2,
									3,
									"Client # "+
									Integer.toHexString(cmd.getID().
									getClientID().toInteger())+" is using a " +
											"new account whose password must " +
											"be changed prior to use, so the following " +
											"command is not authorized: "+cmd));

				} else {
					logger.error("Client # "+
							Integer.toHexString(cmd.getID().getClientID().toInteger())+
							" is using an account whose password is expired, so " +
							"the following command is not authorized: "+cmd);
					cmd.setException(
							new NIUnauthorizedServerException(
									2,
									2,
									"Client # "+
									Integer.toHexString(cmd.getID().
									getClientID().toInteger())+" is using an account " +
											"whose password is expired, so " +
											"the following command is not authorized: "+cmd));
				}
			} else {
				logger.error("Client # "+
						Integer.toHexString(cmd.getID().getClientID().toInteger())+
						" not authorized for the command: "+cmd);
				cmd.setException(
						new NIUnauthorizedServerException(
								2,
								1,
								"Client # "+
								Integer.toHexString(cmd.getID().getClientID().toInteger())+
								" the following command is not authorized for this " +
								"client: "+cmd));
			}
			
			cmd.getAddress().reverseAddress();

		}
		sendToMR(cmd);

		return null ;
	}
	
	//TODO investigate writing the next three common command send methods once.
	private void sendToMR(NICommand cmd){
		NICommandTransporter transport = new NICommandTransporter(cmd); 
		NIMessageRouterReturnStatus status = null ;
		try {
			status = mros.send(transport.getAddress().getDestinationAddress(), transport) ;
		} catch (Exception e){
			logger.throwable(e);
			logger.error("Client # " + Integer.toHexString(cmd.getID().getClientID().toInteger()) +
					" had exception sending command to message router: "+cmd);
			handleMessageRouterError(cmd, -20);
			return;
		}
		
		
		if ( status.getStatus() != 1 &&
				status.getStatus() != 9  ) {
			// TODO throw an exception. before that handle status. 
			logger.error("Client # " + Integer.toHexString(cmd.getID().getClientID().toInteger())+
					" had status of send to NIMessageRouterOutputStream of " +
					status.getStatus()+" for the command: "+cmd);
			handleMessageRouterError(cmd, status.getStatus());
		} else {
			logger.debug_general("Client # " + Integer.toHexString(cmd.getID().getClientID().toInteger())+
					" sent command to Message Router: " + cmd);
		}
		
	}
	

	/**
	 * Handles peer HMC address requests, connection type queries and
	 * server stop requests.
	 */
	private void handleConnectionCommand(NIConnectionCommand cmd) {
		if ( cmd instanceof NIGetPeerHMCAddressCommand ){
			NIGetPeerHMCAddressCommand gphca = (NIGetPeerHMCAddressCommand)cmd;
			InetAddress connectedAddress = null, addr[] ;
			
			NIMessageRouter mrif = NIMessageRouterFactory.getInstanceOf(); 
			addr = mrif.getPeerIPAddresses();
			if ((addr != null) && (addr.length >= 1)) {
				connectedAddress = addr[0];	
				logger.debug_general("Client # " + 
						Integer.toHexString(gphca.getID().getClientID().toInteger())+" found peer HMC: " + 
						connectedAddress.getHostName());
			} else {
				connectedAddress = null;
				logger.debug_general("Client # " + 
						Integer.toHexString(gphca.getID().getClientID().toInteger())+
						" found no peer HMC.");

			}
			
			// Set the address of the HMC to connect to. null if no HMC found.
			gphca.setPeerHMCAddress(connectedAddress);

			if (mrif.getEssServerName().equals("HMC1")) {
				cmd.getAddress().setDestinationAddress(
					new NIMessageRouterAddress(2, "HMC2")); 
			} else {
				cmd.getAddress().setDestinationAddress(
					new NIMessageRouterAddress(2, "HMC1")); 
			}
				
		} else if ( cmd instanceof NIConnectionTypeQuery ){
			NIConnectionTypeQuery cmdConnectQuery = (NIConnectionTypeQuery) cmd;
			
			cmdConnectQuery.setConnectionType(NIAgentProperties.getAgentType());
			
			cmd.getAddress().reverseAddress();
			
		} else if ( cmd instanceof NIStopESSNIServer ){
			logger.debug_general("ESSNI Server shutting down.");
			new NIShutdownThread().start();
			
			cmd.getAddress().reverseAddress();
		}
	}

	/**
	 * Called when a message router error occurs during send.  The 
	 * message router may or may not have identified an exception itself,
	 * but we don't want to send the exception off the server.  So, we
	 * map the thrown message router exception to a servernaotavilable
	 * error and send that back to the client.
	 * 
	 * @param cmd
	 * @param status
	 */
	private void handleMessageRouterError(NICommand cmd, int status){
		int nicode = -1;//TODO 
		
		switch(status){
		//TODO add more.
		case -6:
			nicode= 4;
			break;
		case -3:
			nicode= 5;
			break;
        default:
        	// TODO I need an uknown nicode. 
        	break;
		}
		
		// TODO I need a unique error messager based off the status and 
		// if error messager is returned to client, need to make sure no one
		// reprocesses it and sends it back here. IE might need to check return
		// address from the NI server to make sure that it isn't passed over the 
		// message router.
		cmd.setException(new NIUnavailableServerException( nicode, "Unable to " +
				"send command from server: "+cmd));
		loopbackCommand(cmd);
	}
	
	private void loopbackCommand(NICommand cmd){

		NICommandTransporter payload=null;
		NIMessageRouterReturnStatus status= null;
		NIMessageRouterAddress tempAddr = cmd.getAddress().getDestinationAddress(); 
		cmd.getAddress().setDestinationAddress(cmd.getAddress().getReturnAddress());
		cmd.getAddress().setReturnAddress(tempAddr);
		payload = new NICommandTransporter(cmd);

		try {
			status = mros.send(payload.getAddress().getDestinationAddress(), payload) ;
		} catch (Exception e){
			logger.throwable(e);
			logger.error("Client # "+
					Integer.toHexString(cmd.getID().getClientID().toInteger())+
					" had exception while trying to loop command which fialed " +
							"to send over message router back to self: "+cmd);
			return;
		}
		
		
		if ( status.getStatus() != 1 &&
				status.getStatus() != 9  ) {
			
			logger.error("Client # "+
					Integer.toHexString(cmd.getID().
					getClientID().toInteger())+
					" had error while trying to loop command which fialed " +
							"to send over message router back to self with status of " +
							status.getStatus()+" for the command: "+cmd);
		}		
	}
	
	/**
	 * Check to see if the specified command is authorized for the client.
	 * @param command Command to verify for authorization.
	 * @return True if the command is authorized for the client.
	 * False otherwise.
	 */
	private boolean isCommandAuthorized(NICommand command) {
		NIClientConnectionToken id;
		id = command.getID().getClientID();
		NIClientConnection client = commServer.getClient(id);
		if (client != null) {
			return client.isCommandAuthorized(command);
		}
		logger.error("Obtained a null client connection for token: "+id);
		throw new NullPointerException("Obtained a null client connection "+
				"for token: "+id);
	}
	
	/**
	 * Check to see if the specified client's password has expired.
	 * @param command Command used to obtain the client's identifiers.
	 * @return True if the client's password as expired.
	 * False otherwise.
	 */
	private boolean isPasswordExpired(NICommand command) {
		NIClientConnectionToken id;
		id = command.getID().getClientID();
		NIClientConnection client = commServer.getClient(id);
		if (client != null) {
			return client.isPasswordExpired();
		}
		logger.error("Obtained a null client connection for token: "+id);
		throw new NullPointerException("Obtained a null client connection "+
				"for token: "+id);
	}
	
	/**
	 * Check to see if the specified client's account is new.
	 * @param command Command used to obtain the client's identifiers.
	 * @return True if the client's account is do to its requiring a
	 * new password prior to use.
	 * False otherwise.
	 */
	private boolean isNewAccount(NICommand command) {
		NIClientConnectionToken id;
		id = command.getID().getClientID();
		NIClientConnection client = commServer.getClient(id);
		if (client != null) {
			return client.isNewAccount();
		}
		logger.error("Obtained a null client connection for token: "+id);
		throw new NullPointerException("Obtained a null client connection "+
				"for token: "+id);
	}
}
