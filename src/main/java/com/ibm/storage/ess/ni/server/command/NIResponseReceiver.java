package com.ibm.storage.ess.ni.server.command;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogCommandResponseQueue;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogProcessor;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.command.extensions.NIUnsupportedCommand;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientUnavailableException;
import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterInputStream;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.server.NIServerThreadGroup;

import java.io.IOException;

/**
 * Reads commands from the message router and sends them to the clients.
 */

public class NIResponseReceiver implements Runnable{

	private static final Logger logger = NILoggerFactory.getLogger(com.ibm.storage.ess.ni.server.command.
			NIResponseReceiver.class);

	private NIMessageRouterAddress myAddress;

	private NIMessageRouterInputStream inputStream;
	
	private NIMessageRouterChannel channel;
	
	private NICommunicationServer commServer;
	
	private volatile boolean running = false;
	
	private Thread myThread;
	
	private NIAuditLogProcessor auditLogProcessor;

	private NIAuditLogCommandResponseQueue auditLogResponseQueue = NIAuditLogCommandResponseQueue.getInstance();

	/**
	 * Takes the channel and the server object. Saves a reference to the 
	 * server object to be used to send to client and uses the channel
	 * to create the message router inputstream.
	 */
	public NIResponseReceiver( NIMessageRouterChannel channel, 
			NICommunicationServer commServer ){		
		
		this.commServer = commServer ; 
		
		NIMessageRouter router = NIMessageRouterFactory.getInstanceOf();
		
		myAddress = new NIMessageRouterAddress(
				4,router.getEssServerName());
		this.channel = channel ;
		inputStream = channel.getNIMessageRouterInputStream() ;
		
		// Start the new thread
		myThread = new Thread( NIServerThreadGroup.getServerThreadGroup(), this, 
				NIResponseReceiver.class.getSimpleName() ) ;
		running = true;
		myThread.start();
		
		// Start the audit log processor
		auditLogProcessor = new NIAuditLogProcessor();
		auditLogProcessor.start();
	}

	/**
	 * Tells the run() loop to stop executing. Closes
	 * the channel to the message router.
	 */
	public void shutdown() {
		logger.debug_general("Shutting down NIResponseReceiver and "+
			"NIMessageRouterChannel.");
		running=false;
		try {
			channel.close();
		} catch (IOException e) {
			logger.error("Unable to properly shut down "+
					NIMessageRouterChannel.class.getSimpleName()+".");
			logger.throwable(e);
		}
		
		// Shut down the audit log processor.
		auditLogProcessor.shutdown();
	}
	
	/**
	 * Continuously reads from message router and sends data to client.
	 */
	public void run() {
		
		while ( running ){
			try {
				NICommand cmd = null;
				NICommandTransporter com = null;
				try {
					com = (NICommandTransporter)inputStream.readObject() ;
					cmd = com.getCommand();
				} catch (InterruptedException e){
					logger.warning("Read from message router channel was "+
						"interrupted.");
					logger.throwable(e);
				} catch (NIMessageRouterException e){
					logger.warning("Read from message router failed "+
						"with an IO excpetion.");
					logger.throwable(e);
				}
				
				if (com == null) {
					continue;
				}
				if (cmd == null) {
					cmd = new NIUnsupportedCommand(com);
				}
				NIClientConnectionToken client = cmd.getID().getClientID();
				logger.debug_general("Client # " + client+" recieving command " +
						"from Message Router: "+cmd);
				
				// Queue for asynchronous audit logging
				auditLogResponseQueue.enqueue(cmd);
				
				try {
					commServer.send(client, cmd);
				} catch (NIClientUnavailableException e) {
					logger.error("Unable to send command to client #"+
							client+".");
					logger.throwable(e);
				} catch (NIUnsupportedException e) {
					logger.error("Command is not supported by the connected " +
							"client #"+client);
					logger.throwable(e);
				}
			} catch (Exception e){
				//This is to make sure the forground server does not die do to 
				//an unexpected error here
				logger.error("Unexpected error occurred");
				logger.throwable(e);
			}
		}
		
	}
}
