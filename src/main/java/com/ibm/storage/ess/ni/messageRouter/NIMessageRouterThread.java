package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.EOFException;

/**
 * <PRE>
 * NIMessageRouterThread
 * 
 * Process the NIMessageRouter independent thread. This thread initializes the MR data
 * structures, gets and sets the environment variables and starts up the remaining
 * threads that are used to support NIMR.
 * 
 * In discovery mode, the process of discovery takes place asynchronously to system
 * operation via dedicated broadcast and discovery threads.
 * </PRE>
 *
 */
public class NIMessageRouterThread extends Thread {
    private static final Logger logger = NILoggerFactory.getLogger(
            NIMessageRouterThread.class);
    /*
     * A variable used to specify how often the listener thread will time out for
     * a non discovery mode update.
     */
    private static final int NONDISCOVERY_UPDATE_TIME_INTERVAL = 150000;
    /*
     * A boolean to track if this is in non discovery mode.
     */
    private boolean nonDiscoveryMode = false;
    /*
     * The file name path, depending on what properties are set.
     */
    private String fileNamePath = null;
    /*
     * The relevant threads. Technically, there should only be one of each.
     */
    private NIMessageRouterBroadcastThread broadcastThread = null;
    private NIMessageRouterDiscoveryThread discoveryThread1 = null;
    private NIMessageRouterDiscoveryThread discoveryThread2 = null;
    private NIMessageRouterDiscoveryThread discoveryThread3 = null;
    private NIMessageRouterInboundThread inboundMessageThread = null;
    /**
     * 
     * @throws Exception
     */
    public NIMessageRouterThread() throws Exception {
        super("NIMessageRouterThread");

    	// This must run first, because it sets the file path and the discovery mode that the
    	// branches below read.
    	setEnvVariables();

                if (NIMessageRouterMetaData.isNonDiscoveryMode()) {
                    // In non-discovery mode, a routing table read failure is only logged, so the
                    // thread is still constructed.
                    try {
                        new NIRoutingTableFile(NIMessageRouterMetaData.getFileNamePath()).readRoutingTableFile();
                    } catch (Exception e) {
                        logger.throwable(e);
                    }
                } else {
        	try {
        	    new NIMessageRouterMetaDataFile(NIMessageRouterMetaData.getFileNamePath()).readData();
        	} catch (NIMessageRouterException mre) {
        	    logger.error("NIMessageRouterException:  " + mre.getMRErrorValue());
			} catch (EOFException eof) {
				logger.throwable(eof);
				logger.error("Metadata File is empty.");
        	} catch (Exception e) {
                logger.throwable(e);
                throw e;
          	}
        }
    }

    public void run() {
            try {
        	NIMessageRouterMetaData.setEssServerStateOnline();
        	logger.warning("Server ID:  " + NIMessageRouterMetaData.getEssServerName() + "  starting message router threads." );

        	if (NIMessageRouterMetaData.isDiscoveryMode()) {
        		// Start up the discovery threads.
        		broadcastThread = new NIMessageRouterBroadcastThread();
        		broadcastThread.start();
        		// The primary listener uses the primary interface and broadcast port. The backup
        		// listener uses the secondary interface and the backup broadcast port.
        		discoveryThread1 = new NIMessageRouterDiscoveryThread(NIMessageRouterMetaData.getPrimaryInetAddress(), NIMessageRouterMetaData.getEssBroadcastPort(), true);
        		discoveryThread2 = new NIMessageRouterDiscoveryThread(NIMessageRouterMetaData.getSecondaryInetAddress(), NIMessageRouterMetaData.getEssBackupBroadcastPort(), false);
        		// Also use the "old" discovery port.
        		discoveryThread3 = new NIMessageRouterDiscoveryThread(NIMessageRouterMetaData.getPrimaryInetAddress(), NIMessageRouterMetaData.getEssBroadcastPortOld(), true);
        		discoveryThread1.start();
        		discoveryThread2.start();
        		discoveryThread3.start();
        	}
        	/*
        	 * Start up the local port manager before anything else. Then start the connection monitor.
        	 */
        	NILocalPortManager.getPortManager();
        	NIMessageRouterConnectionMonitor.getConnectionMonitor();
            NIMessageRouter instance =
                    NIMessageRouterFactory.getInstanceOf();
        	// The channel is created only after the port manager and the connection monitor exist.
        	instance.createNIMessageRouterChannel(666);

        	inboundMessageThread = new NIMessageRouterInboundThread();
        	inboundMessageThread.start();
        	/*
        	 * Now got all the threads up and running, so wait for them to end.
        	 */
    		if (NIMessageRouterMetaData.isDiscoveryMode()) {
    			broadcastThread.join();
    			discoveryThread1.join();
    			discoveryThread2.join();
    			discoveryThread3.join();
    			inboundMessageThread.join();
            } else if (NIAgentProperties.getAgentType() != 2
                    && NIAgentProperties.getAgentType() != 3
                    && (NIMessageRouterMetaData.getEssServerName().compareTo("HMC1") == 0 ||
            	    NIMessageRouterMetaData.getEssServerName().compareTo("HMC2") == 0))   {
                /*
                 * HMC1 or HMC2: check the peer configuration.
                 */
                NIMessageRouterConfigurationInterface nimrci = (NIMessageRouterConfigurationInterface)instance;
                nimrci.checkPeer();
                /*
                 * Now propagate the changes, only from HMC1.
                 */
                if (NIMessageRouterMetaData.getEssServerName().compareTo("HMC1") == 0) {
                    // Only HMC1 propagates changes, so the two peers do not both push their
                    // configuration.
                    nimrci.propagateChanges(false, 2);
                }
            }
        } catch (Exception e) {
            logger.throwable(e);
            logger.error("Error running message router threads.");
        }
    }
    /**
     * Shutdown sequence. Interrupt this thread and shut down the broadcast and inbound threads.
     */
    public void shutdown() {
    	// The discovery threads are not told to shut down here; only this thread is interrupted.
    	this.interrupt();
    	if (broadcastThread != null) {
    		broadcastThread.shutdown();
    	}
    	if (inboundMessageThread != null) {
    	    inboundMessageThread.shutdown();
    	}
    }
    /**
     * Initialize the System.property defaults for the NIMR.
     * This will check for the two possible properties and if neither
     * of the two is present will log an error.
     */
    private void setEnvVariables() {
	    // Is this is a non discovery mode ?
	    NIMessageRouterMetaData.setFileNamePath(System.getProperty("RoutingTableFileProperty"));
	    if (NIMessageRouterMetaData.getFileNamePath() == null) {
	        NIMessageRouterMetaData.setFileNamePath(System.getProperty("NodeDataFileProperty"));
	        NIMessageRouterMetaData.setDiscoveryMode(true);
	        NIMessageRouterMetaData.setBackupNetworkInterfacesActive(true);
	        NIMessageRouterMetaData.setSSLConnectionsInactive();
	    } else {
	    	// A connection type of "NOSSL" turns SSL off.
	    	String preference = System.getProperty("com.ibm.storage.ess.ni.communication.common.ConnectionType");
	    	// "NOSSL" takes precedence over the agent type. Agent types 2 and 3 also run without
	    	// SSL.
	    	if (preference != null && preference.compareTo("NOSSL") == 0) {
	    		NIMessageRouterMetaData.setSSLConnectionsInactive();
	        } else if (NIAgentProperties.getAgentType() != 2
	                        && NIAgentProperties.getAgentType() != 3) {
	            NIMessageRouterMetaData.setSSLConnectionsActive();
	        } else {
	            // Don't use SSL for agent types 2 and 3.
	            NIMessageRouterMetaData.setSSLConnectionsInactive();
	        }
	        NIMessageRouterMetaData.setBackupNetworkInterfacesActive(false);
	        NIMessageRouterMetaData.setDiscoveryMode(false);
	    }
	    // A null path here means neither property was set. Construction still continues
	    // afterwards.
	    if (NIMessageRouterMetaData.getFileNamePath() == null) {
		       	logger.error("Neither node data file, nor routing table file specified.");
	    } else {
            logger.debug_general("File name path = " + NIMessageRouterMetaData.getFileNamePath());
	    }
        if (NIMessageRouterMetaData.isDiscoveryMode()== true) {
            logger.debug_general("Discovery mode = true");
        } else {
            logger.debug_general("Discovery mode = false");
        }
        // Print the message only if connections are encrypted.
        if (NIMessageRouterMetaData.areSSLConnectionsActive()) {
        	logger.debug_general("SSL Connections used for ESS node communication");
        }
    }
    /**
     * Dump the logger contents.
     */
    public void dump()
    {
        if (logger != null) {
	        logger.dump();
	    }
    }
}
