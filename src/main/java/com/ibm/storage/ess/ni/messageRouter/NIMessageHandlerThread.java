package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NICircularBufferOverflowException;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Thread to handle messages from the remote ESS Servers.  The thread reads the 
 * incoming messages from its socket and posts the message to the destination process
 * channel.
 * 
 */
public class NIMessageHandlerThread 
extends Thread 
{
	//----------------------------------------------------------------------------------
	// Private Data
	//----------------------------------------------------------------------------------
    private static final Logger logger = NILoggerFactory.getLogger(NIMessageHandlerThread.class);
	private Socket                 clientSocket;
	private ObjectInputStream       ois = null;
	private static ThreadGroup MR_HANDLERS  = new ThreadGroup("Message Router Handlers");
	private static NIMessageRouterChannel channel = null;
	
	
	
	//----------------------------------------------------------------------------------
	// Constructor(s)
	//----------------------------------------------------------------------------------
	/**
	 * 
	 * @param socket the connected client socket to read messages from
	 */
	public NIMessageHandlerThread(Socket socket) 
	{
		super(MR_HANDLERS, "NIMessageHandlerThread");
		
		try
		{
			this.clientSocket = socket;
			this.ois = new ObjectInputStream(clientSocket.getInputStream());
			this.ois.setObjectInputFilter(NICommunication.CLASS_FILTER);
		}
		catch(Exception e)
		{
		    logger.throwable(e);
		}
	}
	

	
	
	//----------------------------------------------------------------------------------	
	// Public Interface
	//----------------------------------------------------------------------------------
    /**
     * Thread run method to handle the incoming messages. 
     * 
     * Messages with the internal message handler channel (666) as destination are
     * passed to the internal message handler.  Otherwise the message is written to
     * the process channel of the destination process, provided the destination
     * server name matches this server.
     * 
     */
    public void run() 
    {
    	NIMessageHeader msgHeader = null;
		NIMessageRouterInputStream istream = null;
		
		if (this.ois == null)
		{
			shutdown();
			return;
		}
		
    	try
    	{
    		while (true) 
        	{
    			NIMessage messageIn = (NIMessage)this.ois.readUnshared();
    			
    			msgHeader = messageIn.getMessageHeader();
        		
        		logger.debug_general("Message received at: " + NIMessageRouterMetaData.getEssServerName()+
        				"  Src: " + msgHeader.getSourceAddress().toString() +
        				"  Dest: " + msgHeader.getDestinationAddress().toString());
        		
        		/*
        		 *  Check to make sure that the server name and process channel id in the header 
        		 *  correspond to something this vm would recognize
        		 */
    			String name = msgHeader.getDestinationAddress().getEssServerName();
    			int ID = msgHeader.getDestinationAddress().getProcessChannelID();
    			
    				    		
        		if ( ID == 666)
        		{
        			/*
        			 * It is an NI internal message and should be handled by the 
        			 * internal message handler
        			 */
        			NIInternalMessageHandler imh = NIInternalMessageHandler.getInternalMessageHandler();
        			imh.processMessage(messageIn);
        		}
        		else
        		{
        		   	/* 
	       			 * fetch the channel.  Put the message into the input buffer
	       			 * for the channel.
	       			 */
       			     
        			NIMessageRouterChannel channel = NIProcessChannelTable.getProcessChannelTable().get(ID);
        			
        			
        			
        			if ( channel == null)
        			{
        				logger.error("Unknown Process Channel ID: " + ID);
        			}
 
        			else if ( NIMessageRouterMetaData.isNodeThisServer(name) == false )
        			{
        				logger.error("Incorrect ESS Server Node: " + name);
        			}
        			
        			else // message is okay, string it on
        			{
        				try
        				{
        					istream = channel.getNIMessageRouterInputStream();
        					istream.open();
        					istream.writeObject(messageIn.getMessage());
        				}
        				catch ( NICircularBufferOverflowException e)
        				{
        					logger.throwable(e);
        					logger.warning("Buffer overflow.  Dropped Incoming message from::  " + msgHeader.getSourceAddress().toString());
        				}
        			}
        		}
        	}
    	}
    	catch (ClassNotFoundException e)
    	{
    		logger.throwable(e);
    		logger.warning("Unable to deserialize object from incoming application message.");
    	}
     	catch (SocketException e)
    	{
     		logger.warning("Socket terminated by peer (broken pipe)");
    	}
    	catch (EOFException e)
    	{
    		logger.error("Socket terminated by peer (EOF)");
    	}
    	catch (IOException e)
    	{
    		logger.throwable(e);
    		logger.error("Unable to read incoming application message.");
    	}
    	catch ( Exception e)
    	{
    		logger.throwable(e);
    	}
    	finally
    	{
    		try
    		{
    			this.ois.close();
    		}
    		catch ( Exception e )
    		{
    			logger.throwable(e);
        		logger.error("Unable to close output stream.");
    		}
    		
    		try
    		{
    			clientSocket.close();
    			logger.debug_general("socket closed.");
    		}
    		catch ( Exception e )
    		{
    			logger.throwable(e);
        		logger.error("Unable to close socket.");
    		}
    	}
    }
	

	
	public void shutdown()
	{
		interrupt();
		try
		{
			clientSocket.close();
		}
		catch ( Exception e )
		{
			logger.throwable(e);
		}
	}
    
    public void finalize()
    throws IOException 
    {
        clientSocket.close();
    }

	/**
	 * helper method to stop all handler threads prior to an orderly shutdown
	 */
	public static void shutdownAllHandlers()
	{
		int size = MR_HANDLERS.activeCount();
		Thread[] threads = new Thread[size];
		
		try
		{
			MR_HANDLERS.enumerate(threads);
			
			for ( int index = 0; index < threads.length; index++)
			{
				if ( threads[index] != null)
					((NIMessageHandlerThread) threads[index]).shutdown();
			}
		}
		catch(Exception e)
		{
			logger.throwable(e);
		}
		
	}
	   
}
