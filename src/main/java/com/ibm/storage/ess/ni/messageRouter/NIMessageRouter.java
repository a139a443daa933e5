package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Core class that handles the clients <code>NIMessageRouter</code> functionality.  The class
 * functions to wire up and route messages between the NI agents deployed on the ESS Server/Controllers.
 * 
 * Divides between public API access functions, and package content internal message routing functions
 */

public abstract class NIMessageRouter 
{	
	//----------------------------------------------------------------------------------
	// Private Data
	//----------------------------------------------------------------------------------
    protected static final Logger logger = NILoggerFactory.getLogger(NIMessageRouterThread.class);
    
    
	
	//----------------------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------------------	
	/**
	 * Constructor.  Should override in order to set up connection information.
	 * 
	 */
	protected NIMessageRouter()
	{}
	
	//----------------------------------------------------------------------------------	
	// Public Interface
	//----------------------------------------------------------------------------------
	

	  /**
	   * Invalidates a NIMessageRouterChannel previously returned by the {@link #createNIMessageRouterChannel(int) createNIMessageRouterChannel()}
	   * method.  The channel is removed from the process channel table and closed.
	   * @param channel  The <code>NIMessageRouterChannel</code> to destroy
	   */
	   public void destroyNIMessageRouterChannel(NIMessageRouterChannel channel)
	   {
	      int key = channel.getProcessChannelID();
	      NIProcessChannelTable table = NIProcessChannelTable.getProcessChannelTable();
	      table.remove(key);
	      
	      try
	      {
	    	  channel.close();
	      }
	      catch(IOException ioe)
		  {
			  logger.throwable(ioe);
			  
		  }
	   }
	   
	   /**
	    * Creates a <code>NIMessageRouterChannel</code> for the given process channel id
	    * and registers it in the process channel table.
	    * @throws NIMessageRouterException
	    * @return An NIMessageRouterChannel object
	    */
	   public NIMessageRouterChannel createNIMessageRouterChannel(int processChannelID)
	      throws NIMessageRouterException
	   {
	      NIMessageRouterChannel channel = null;
	      
	      channel = new NIMessageRouterChannel(processChannelID);
	      
	      try
	      {
	    	  
	         NIProcessChannelTable.getProcessChannelTable().add(processChannelID,channel);
	         
	      }
	      catch(NIMessageRouterException mre)
	      {
	    	  logger.throwable(mre);
	    	  logger.warning("Unable to create process id channel for " + new Integer(processChannelID).toString());
	    	  channel = null;
	    	  throw mre;
	      }
	      
	     
	      return channel;
	   }
	  
	   /**
	    * Return the primary IP addresses for all peer servers in our domain group,
	    * excluding this server.
	    * 
	    * @return an array of Peer IP Addresses
	    */
	   public InetAddress[] getPeerIPAddresses()
	   {
		   InetAddress addrs[] = null;
		   int              index  = 0;

		   /*
		    *  Get our domain ID
		    */
		   NIDomainGroup         domain = null;
		   NIDomainGroupTable    domainTable = NIDomainGroupTable.getDomainGroupTable();
		   domain = domainTable.get(NIMessageRouterMetaData.getGroupDomainID());

		   if ( domain == null)
			   return new InetAddress[]{};

		   addrs = new InetAddress[domain.size() - 1]; // the one is a cheat, on the
		   // assumption that the peer list contains "us"

		   /*
		    * Got our domain ID.  Now find our peer
		    */
		   

		   Enumeration keys = domain.enumeration();
		   while (keys.hasMoreElements()) 
		   {
			   // Get current element
			   String key = (String) keys.nextElement();
			   NIRoutingTableEntry value = NIRoutingTable.getRoutingTable().get(key);
			   InetAddress addr = value.getPrimaryIP();  

			   if ( NIMessageRouterMetaData.isNodeThisServer(value) )
			   {
				   // don't worry it is this server
			   }
			   else
			   {
				   // add the address to our list
				   addrs[index] = addr;
				   index++;
			   } 
		   }


		   return addrs;
	   }
	   
	   
	
	/**
	 * Fetch routing table entry for our peer server.
	 * 
	 * @return routing table entry, or null, if there is no peer
	 */
	public NIRoutingTableEntry getPeer()
	{
		NIRoutingTableEntry peerEntry = null;
		
		   /*
		    *  Get our domain ID
		    */
		   NIDomainGroup         domain = null;
		   NIDomainGroupTable    domainTable = NIDomainGroupTable.getDomainGroupTable();
		   domain = domainTable.get(NIMessageRouterMetaData.getGroupDomainID());

		   if ( domain == null)
			   return null;

		   
		   /*
		    * Got our domain ID.  Now find our peer
		    */
		   
		   Enumeration keys = domain.enumeration();
		   while (keys.hasMoreElements() && peerEntry == null) 
		   {
			   // Get current element
			   String key = (String) keys.nextElement();
			   NIRoutingTableEntry value = NIRoutingTable.getRoutingTable().get(key);

			   if ( NIMessageRouterMetaData.isNodeThisServer(value) )
			   {
				   // don't worry it is this server
			   }
			   else
			   {
				  peerEntry = value;
			   } 
		   }
		
		return peerEntry;
	}
	
	
	

	public String getEssServerName()
	{
		return NIMessageRouterMetaData.getEssServerName();
	}
	
	/**
	 * 
	 * @return the primary IP address of this ESS server
	 */
	public InetAddress getEssServerPrimaryIP()
	{
		return NIMessageRouterMetaData.getPrimaryInetAddress();
	}
	
	/**
	 * 
	 * @param essServerName the name of the ESS server to check
	 * @return true if the primary or secondary interface of the server is online
	 */
	public boolean isESSServerOnline(String essServerName)
	{
		boolean result = false;
		
		if ( essServerName != null)
		{
			if ( NIRoutingTable.getRoutingTable().get(essServerName) == null)
			{
				/*
				 * Server is not in table
				 */
			}
			else if ( NIRoutingTable.getRoutingTable().get(essServerName).isEssOnline() ||
					NIRoutingTable.getRoutingTable().get(essServerName).isSecondaryEssOnline())
			{
				result = true;
			}
		}
		
		
		return result;
	}
	
	/**
	 * Return a list of all known ESS Nodes in the routing table.
	 */
	public synchronized Collection getAllKnownEssNodes()
	{
		Vector result = new Vector();
		
		 try 
		 {
		  for(Iterator keys = NIRoutingTable.getRoutingTable().iterator(); keys.hasNext(); )
		  {
			  NIRoutingTableEntry currItem = (NIRoutingTableEntry) keys.next();
			  result.add( 
					  new NIMessageRouterEssNodeData(currItem.getEssServerName(), 
							  currItem.getPrimaryIP(), currItem.getSecondaryIP(), 
							  currItem.getPrimaryPort(), currItem.getSecondaryPort(),
							  currItem.getDomainGroupID()));
		  }
		 }
		 catch(IOException ioe)
		 {
			 logger.throwable(ioe);
			 logger.warning("Unable to create list from routing table");
		 }
		
		return result;
	}

} //end of class NIMessageRouter
