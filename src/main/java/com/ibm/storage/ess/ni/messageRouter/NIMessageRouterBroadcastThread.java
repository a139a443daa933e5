package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.utilPrograms.NINodeAgent;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;

/**
 * Periodically sends out the ESS Server's node data on the multicast address we advertise for broadcast.
 * The broadcast interval starts short and doubles up to eight seconds.
 * 
 */
public class NIMessageRouterBroadcastThread 
extends Thread  
{
	//----------------------------------------------------------------------------------
	// Private Data
	//----------------------------------------------------------------------------------
    private static final Logger logger = NILoggerFactory.getLogger(NIMessageRouterBroadcastThread.class);

	
    
	private static final int INITIAL_BROADCAST_SLEEP_TIME = 250;
	public static final int NODE_TIMEOUT = 16000;
	public static final int OLD_NODE_TIMEOUT = 70000;
	public static final int IP_CHECK_TIME = 32000; 
	
	private static int multiCastPort;
	private static int backupMultiCastPort;
	private static int multiCastPortOld;
	private static InetAddress mcGroupIPAddress;
    
	private MulticastSocket           [] broadcastSockets = new MulticastSocket[2];
	private DatagramPacket            [] destPackets      = new DatagramPacket[3];
	private NIBroadcastMessage           message = null;
	
    //----------------------------------------------------------------------------------
    // Constructor(s)
    //----------------------------------------------------------------------------------
	/**
	 * 
	 * @throws UnknownHostException if the broadcast address cannot be obtained
	 */
	public NIMessageRouterBroadcastThread() 
	throws UnknownHostException
	{
		super("NIMessageRouterBroadcastThread");
		multiCastPort = NIMessageRouterMetaData.getEssBroadcastPort();
		backupMultiCastPort = NIMessageRouterMetaData.getEssBackupBroadcastPort();
		multiCastPortOld = NIMessageRouterMetaData.getEssBroadcastPortOld();
	     
		try
		{
			mcGroupIPAddress = NIMessageRouterMetaData.getBroadcastInetAddress();
		}
		catch (UnknownHostException uhe)
		{
			logger.throwable(uhe);
			logger.error("Could Not assign obtain broadcast IP address");
			throw uhe;
		}
		
		logger.trace("NIMessageRouterBroadcastThread Thread");
	}

	//----------------------------------------------------------------------------------	
	// Public Interface
	//----------------------------------------------------------------------------------
    public void run() 
    {
		int sleepTime = 0;
		NINodeAgent nodeAgent = null;
		
    	/*
    	 * NI Agent Objects
    	 * 
    	 */
    	nodeAgent = new NINodeAgent();
    	nodeAgent.startIPCheckThread();
    	
    	/*
    	 * Now wait the outage time for previous server list from start 70 seconds
    	 */
       	try
       	{
       		if ( NIAgentProperties.getAgentType() != 3)
       			sleep(OLD_NODE_TIMEOUT);  //wait before initial broadcast.
       	}
       	catch (InterruptedException  ie)
       	{
       		logger.throwable(ie);
       		return;
       	}

    	
    	logger.debug_general("Broadcast thread starting");

    	
    	while (true)  // socket failure possible
       	{
       		try
       		{
       			InetAddress[] ips = null;

		    	int timeSlept = 0;
		    	message = createBroadcastMessage();

		    	makePackets();

		    	sleepTime = INITIAL_BROADCAST_SLEEP_TIME;

		    	while(true)  // broadcast until change in IP
		    	{
		    		broadcastMessages();
		    		checkTableForNodeTimeOut();
		    		Thread.sleep(sleepTime);

		    		if ( sleepTime < 8000)
		    			sleepTime *= 2;    // increase sleep time 

		    		boolean changedIP = false;


		    		/*
		    		 * Determine if the plex name has changed
		    		 */
		    		if ( !message.getStoragePlexName().equals(NIMessageRouterMetaData.getStoragePlexName()) )
		    		{
		    			message.setStoragePlexName(NIMessageRouterMetaData.getStoragePlexName());
		    			changedIP = true;
		    		}



		    		/*
		    		 * DETERMINE IF THE IPs HAVE CHANGED AT ALL
		    		 */
		    		timeSlept = timeSlept + 8000;
		    		if ( timeSlept >= IP_CHECK_TIME )
		    		{
		    			ips  = nodeAgent.getLocalIPs(15800);

		    			if ( ips[0] == null && ips[1] == null)
		    			{
		    				logger.warning(" Local ips queried are null");
		    			}
		    			/* 
		    			 * PRIMARY IP CHANGE
		    			 */
		    			if ( ips[0] != null &&
		    					!ips[0].equals(NIMessageRouterMetaData.getPrimaryInetAddress()))
		    			{
		    				logger.debug_general("Updating IP0");
		    				NIMessageRouterMetaData.setPrimaryInetAddress(ips[0]);
		    				message.setIPAddress1(ips[0]);
		    				cleanupSocket(broadcastSockets[0]);
		    				broadcastSockets[0] = null; // recreated on the next broadcast
		    				changedIP = true;
		    			}

		    			/* 
		    			 * ADDRESS ON SECONDARY HAS CHANGED
		    			 */
		    			if ( ips[1] != null &&
		    					!ips[1].equals(NIMessageRouterMetaData.getSecondaryInetAddress()))
		    			{
		    				logger.debug_general("Updating IP1");

		    				NIMessageRouterMetaData.setSecondaryInetAddress(ips[1]);
		    				message.setIPAddress2(ips[1]);
		    				cleanupSocket(broadcastSockets[1]);
		    				broadcastSockets[1] = null; // recreated on the next broadcast
		    				changedIP = true;
		    			}

		    			timeSlept = 0;
		    		}

		    		/*
		    		 * If the IP address has changed then copy all the new values into the Packet
		    		 */
		    		if ( changedIP == true)
		    		{
		    			makePackets();
		    			changedIP   = false;
		    		}
				} // end of socket live loop
       		}
       		catch(Exception e)
       		{
       			if (e instanceof InterruptedException)
       				return; // shutdown requested
       			logger.throwable(e);
       			logger.error("Lost Socket in MessageRouter Broadcast:  Get new Socket.");

       			try
       			{
       				Thread.sleep(30000); // give it time
       			}
       			catch(Exception e1)
       			{
       				logger.throwable(e1);
       				return; // interrupted by shutdown
       			}
       		}
       	}
    	
    }
    
	public void shutdown()
	{
		interrupt();
		
		for ( int index = 0; index < broadcastSockets.length; index++)
		{
			cleanupSocket(broadcastSockets[index]);
		}
	}    
    
	/**
	 * @param ipAddress  ESS Server Primary or Server Secondary IP address
	 * @return a multicast socket bound to the ip address, or null if we could not construct one
	 */
	private MulticastSocket getMulticastSocket(InetAddress  ipAddress)
	{
		MulticastSocket                 socket = null;
		
		try
		{
			socket = new MulticastSocket();
			socket.setNetworkInterface(NetworkInterface.getByInetAddress(ipAddress));		
		}
		catch(Exception e)
		{
			logger.throwable(e);
			cleanupSocket(socket);
			socket = null;
		}
		
		return socket;
	}	
	
	/**
	 * Goes through the routing table and checks for servers 
	 * that have timed out.  If a server has timed out, then it
	 * is marked as being offline
	 */
	private void checkTableForNodeTimeOut()
	{

		Iterator keys = NIRoutingTable.getRoutingTable().iterator();

		try
		{
			while (keys.hasNext()) 
			{
				// Get current element
				NIRoutingTableEntry byServerEntry = (NIRoutingTableEntry)keys.next();

				boolean isOfflinePrimary = isNodeTimedOut(byServerEntry, true);

				/* --- Primary Side --- */
				if ( isOfflinePrimary == true )
				{
					// Not Updated recently, was it online?
					if ( byServerEntry.isEssOnline() == true )
					{
						// was online and now is not
						byServerEntry.setEssOffline();

						// close out the message router communication channels off this server
						NIMessageRouterConnectionMonitor.getConnectionMonitor().remove(byServerEntry.getEssServerName(), true);

						// mark node as offline
						logger.warning("Node  " + byServerEntry.getEssServerName() + " Primary Network Interface OFFLINE");

					}
				}
				else
				{
					if ( byServerEntry.isEssOnline() == false ) 
					{	
						// Was offline.  Did get an update.
						byServerEntry.setEssOnline();
						logger.warning("Node " + byServerEntry.getEssServerName() + "  Primary Network Interface ONLINE.");
					}
				}


				/* --- Secondary Side --- */
				boolean isOfflineSecondary = isNodeTimedOut(byServerEntry,false);
				if ( isOfflineSecondary == true )
				{
					// Not Updated recently, was it online?
					if ( byServerEntry.isSecondaryEssOnline() == true )
					{
						// was online and now is not
						byServerEntry.setSecondaryEssOffline();

						// close out the message router communication channels off this server
						NIMessageRouterConnectionMonitor.getConnectionMonitor().remove(byServerEntry.getEssServerName(), false);

						// mark node as offline
						logger.warning("Node  " + byServerEntry.getEssServerName() + " Secondary Network Interface OFFLINE");

					}
				}
				else
				{
					if ( byServerEntry.isSecondaryEssOnline() == false ) 
					{	
						// Was offline.  Did get an update.
						byServerEntry.setSecondaryEssOnline();
						logger.warning("Node " + byServerEntry.getEssServerName() + "  Secondary Network Interface ONLINE.");
					}
				}
			}
		}
		catch(ConcurrentModificationException cme)
		{
			logger.warning("Concurrent Modification Exception when checking routing table for timeouts.");
		}
	}
	
	private boolean isNodeTimedOut(NIRoutingTableEntry byServerEntry, boolean isPrimary)
	{
		boolean result  = false;
		long    timeout = 0;
		
		/* See if the time stamps are good 
		 * 
		 * Timed out means that no broadcast has been received within the timeout, so we will assume 
		 * that we have lost contact.
		 */
		
		boolean isOldAgent = (byServerEntry.getPrimaryPort() != byServerEntry.getSecondaryPort()) ? true : false;
		
		long infoTime = (isPrimary) ? byServerEntry.getTimeStamp() : byServerEntry.getSecondaryTimeStamp();
		long currTime = (new Date()).getTime();
		long timeDelta = currTime - infoTime;
		
		timeout =  (isOldAgent) ? NODE_TIMEOUT : OLD_NODE_TIMEOUT;
		
		if ( timeDelta > timeout)
		{
			/*
			 * The timeout has expired for this one.
			 */
			result = true;
		}
		
		return result;
	}
	
	
	
	private NIBroadcastMessage createBroadcastMessage()
	{
		NIBroadcastMessage msg;
		
		msg = new NIBroadcastMessage(NIMessageRouterMetaData.getPrimaryInetAddress(), 
				NIMessageRouterMetaData.getSecondaryInetAddress(),
				NIMessageRouterMetaData.getEssServerPort(),
				NIMessageRouterMetaData.getEssServerName(), 
				NIMessageRouterMetaData.getGroupDomainID(),
				NIMessageRouterMetaData.getStoragePlexName(),
				NIMessageRouterMetaData.getEssBackupServerPort());	
		
		
		return msg;

	}
	
	private DatagramPacket makeDatagramPacket(NIBroadcastMessage  broadcastMsg, int port)
	{
    	String msgSerialized = broadcastMsg.toString();
        byte[] message = new byte[msgSerialized.length()];
        message        = msgSerialized.getBytes();
        DatagramPacket result = new DatagramPacket(message, message.length, mcGroupIPAddress, port);
        
        return result;
	}
	
	private void broadcastMessages()
	{
		/*
		 * Broadcast Primary
		 */
		try
		{
			if ( broadcastSockets[0] == null)
			{
				broadcastSockets[0] = getMulticastSocket(NIMessageRouterMetaData.getPrimaryInetAddress()); 
			}
			
			if ( broadcastSockets[0] != null)
			{
				broadcastSockets[0].send(destPackets[0]);
				broadcastSockets[0].send(destPackets[2]);
			}
			
		}
		catch(Exception e)
		{
			logger.error("[P] Unable to broadcast: " + e.getMessage());
		}
		
		/*
		 * Broadcast Secondary
		 */
		try
		{
			if ( broadcastSockets[1] == null)
			{
				broadcastSockets[1] = getMulticastSocket(NIMessageRouterMetaData.getSecondaryInetAddress()); 
			}

			if ( broadcastSockets[1] != null)
			{
				broadcastSockets[1].send(destPackets[1]);
			}
			
		}
		catch(Exception e)
		{
			logger.error("[S] Unable to broadcast: " + e.getMessage());
		}
	}
	
	private void makePackets()
	{
        destPackets[0] = makeDatagramPacket(message, multiCastPort);
        destPackets[1] = makeDatagramPacket(message, backupMultiCastPort);
        destPackets[2] = makeDatagramPacket(message, multiCastPortOld);
	}
	
	private void cleanupSocket(MulticastSocket  socket)
	{
		if ( socket != null)
		{
			try
			{
				socket.close();
			}
			catch (Exception e)
			{
				logger.error(e.getMessage());
			}
			
			socket = null;
		}
	}
}
