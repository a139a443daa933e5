/*
 * Starts the OLC process through static methods only. main launches the Cloudscape database
 * manager thread and runs sanityTest, which waits and then prints each enterprise with its storage
 * plexes' online flags. When main is given any argument, it then calls importXML, which loads
 * xml/olc.xml from the working directory into a fresh enterprise database and renames the file
 * once the load succeeds. startCommandAgent gives the agent the address (2, "HMC"), and
 * startMessageRouter opens router channel 2 and keeps it in the static field.
 */
package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.ni.application.resource.NIEnterprise;
import com.ibm.storage.ess.ni.application.resource.NIOfflineStoragePlex;
import com.ibm.storage.ess.ni.commandagent.NICommandAgent;
import com.ibm.storage.ess.ni.commandagent.NICommandAgentStartupException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterThread;
import com.ibm.storage.ess.ni.messageRouter.common.NIESSNIConstants;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.olc.services.NIOlcEnterpriseService;
import com.ibm.storage.ess.ni.olc.services.NIOlcHostConfigurationService;
import com.ibm.storage.ess.ni.olc.services.NIOlcLogicalConfigurationService;
import com.ibm.storage.ess.ni.olc.services.NIOlcOfflineDomainService;
import com.ibm.storage.ess.ni.olc.services.NIOlcPhysicalConfigurationService;

import java.io.File;
import java.util.List;

/**
 * The main OLC object. This object is responsible for initialization and setting up the
 * appropriate OLC objects; such as Message Router, database, and command agent.
 * 
 * @ibm-access private Classes in this package are NOT API
 */
public class NIOlc
{
  /**
   * Set by startMessageRouter, and left null if the channel cannot be created.
   */
  private static NIMessageRouterChannel channel;

  /**
   * DO NOT CALL THIS CONSTRUCTOR.
   * 
   * This class uses only static methods. There should never be an instance
   * of this class.
   */
  private NIOlc()
  {
    // no-op constructor
  }
  
  /**
   * The constructor loads the JDBC driver, and start() returns at once while the manager thread
   * opens the databases. Any failure here, such as a missing driver class, is only logged, and
   * startup continues.
   */
  public static void startCloudscape()
  {
  	try
    {
      new NIOlcDatabaseManager().start();
    }
    catch (Exception e)
    {
      NIOlcLogger.severe("Cloudscape exception", e);
    }
  }
  
  public static void importXML(String path)
  {
  	// The source is always xml/olc.xml under the user.dir directory, and the renamed copy is
  	// placed beside it.
  	File file = new File(System.getProperty("user.dir") + File.separator +
                         "xml" + File.separator + "olc.xml");
                         
    if (!file.exists())
      return;
    
    File backup = new File(System.getProperty("user.dir") + File.separator +
                         "xml" + File.separator + "olc_imported.xml");
                         
    System.out.println("Importing file: " + file);
    
    // databaseExists checks only the in-memory list of permanent names that the manager thread
    // reads from the master database, so the drop happens only once that list has been loaded.
    if (NIOlcDatabaseManager.databaseExists("$TestEnterprise"))
    {
      NIOlcDatabaseManager.dropDatabase("$TestEnterprise");
    }
    
    NIOlcEnterpriseService eservice = new NIOlcEnterpriseService(); 
    try
    {
      // Imports under enterprise ID 0 named "MyDatabase".
      eservice.importEnterpriseFromXML(file,
          new NIEnterpriseID(0, "MyDatabase"));
    }
    catch (NIUnavailableServerException e)
    {
      e.printStackTrace();
      return;
    }
    catch (NIUnsupportedException e)
    {
      e.printStackTrace();
      return;
    }
    catch (NIUnauthorizedServerException e)
    {
      e.printStackTrace();
      return;
    }
    catch (NIServerException e)
    {
      e.printStackTrace();
      return;
    }
    
    // Runs only when the import above succeeded; afterwards
    // olc.xml is gone and later runs skip the import.
    file.renameTo(backup);
    System.out.println("File renamed to: " + backup);
    System.out.println(" ** Configuration successfully imported ** ");
  }
  
  /**
   * Sets the local address (2, "HMC") and the five OLC service objects before startup. A startup
   * failure is logged, not thrown.
   */
  private static void startCommandAgent()
  {
    NICommandAgent commandAgent = new NICommandAgent();
    commandAgent.setLocalNodeAddress(
      new NIMessageRouterAddress(NIESSNIConstants.COMMAND_AGENT_HMC_PROCESS_CHANNEL_ID,
                                   NIESSNIConstants.HMC_DOMAIN_NAME));
    
    commandAgent.setServiceClasses(new Object[]{new NIOlcEnterpriseService(),
    										    new NIOlcHostConfigurationService(),
    									        new NIOlcLogicalConfigurationService(),
    								            new NIOlcOfflineDomainService(),
    								            new NIOlcPhysicalConfigurationService()});
    
    try
    {
      commandAgent.startup();
    }
    catch (NICommandAgentStartupException e)
    {
    	NIOlcLogger.severe("Unable to start command agent.", e);
    }
  }
  
  private static void startMessageRouter()
  {
    // The router instance is fetched first, and the channel below is still requested even when
    // starting the thread throws. Each failure is only logged.
    NIMessageRouter messageRouter = NIMessageRouterFactory.getInstanceOf();
    
    try
    {
      // Start the message router in this virtual machine.
      new NIMessageRouterThread().start();
    }
    catch (Exception e)
    {
      NIOlcLogger.severe("Unable to create Message Router due to invalid message router metadata file.", e);
    }
    
    try
    {
      // Claims channel ID 2, the same ID the command agent uses for its local address.
      channel = messageRouter.createNIMessageRouterChannel(NIESSNIConstants.COMMAND_AGENT_HMC_PROCESS_CHANNEL_ID);
    }
    catch (NIMessageRouterException e)
    {
      NIOlcLogger.severe("Unable to create Message Router process channel because it is already in use.", e);
    }
  }
  
  public static void main(String[] args)
  {
  	NIOlcLogger.info("************* Starting OLC **************");
    
  	NIOlcLogger.info("Message Router Started");
  	
  	NIOlcLogger.info("Command Agent Started");
  	 
  	// Returns as soon as the manager thread is started, so the next log line is written before
  	// database initialization has finished.
  	startCloudscape();
  	NIOlcLogger.info("Cloudscape Started");
  	 
  	sanityTest();
  	
  	// Only the presence of an argument matters, because importXML builds its own path.
  	if (args.length > 0)
  		importXML(args[0]);
  }
  
  public static void sanityTest()
  {
  	System.out.println("Sleeping");
  	try
    {
      // Pauses 10 seconds (10000 ms). An interrupt only prints its stack trace, and the queries
      // still run.
      Thread.sleep(10000);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    
    System.out.println("Awake");
  	
  	NIOlcEnterpriseService es = new NIOlcEnterpriseService();
  	try
    {
      // Lists the enterprises visible to the user name "IBM_USER". Each service exception below is
      // printed, and the method then returns normally.
      List oLEnterprises = es.getEnterprises("IBM_USER").getResourceList();
      System.out.println("Enterprises\n--------------\n");

      for (int i = 0; i < oLEnterprises.size(); i++)
      {
        NIEnterprise tmpEnt = (NIEnterprise) oLEnterprises.get(i);
        System.out.println(" -- Enterprise --> " +
                tmpEnt.getUserName());
        
				
		// Each enterprise's ID is cast to NIEnterpriseID to fetch that enterprise's storage
		// plexes.
		List plexes = es.getStoragePlexes((NIEnterpriseID)tmpEnt.getID() ).getResourceList();
				
		for (int j = 0; j < plexes.size(); j++)
        {
		  NIOfflineStoragePlex plex = (NIOfflineStoragePlex)plexes.get(j);
		  // Prints only each plex's online flag, one line per plex.
		  System.out.println("    -- Plex --> " + plex.isOnline());
        }  
      }
    }
    catch (NIUnavailableServerException e)
    {
      e.printStackTrace();
    }
    catch (NIUnsupportedException e)
    {
      e.printStackTrace();
    }
    catch (NIUnauthorizedServerException e)
    {
      e.printStackTrace();
    }
    catch (NIServerException e)
    {
      e.printStackTrace();
    }
  	 
  }
}
