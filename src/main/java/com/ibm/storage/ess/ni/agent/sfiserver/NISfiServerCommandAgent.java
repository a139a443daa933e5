/*
 * Starts the command agent for the SFI server node. main first starts a message router thread and
 * opens a channel, then builds the agent with a node address and calls start(). start() takes its
 * service agents from one of three sources: a properties file named by a system property, a short
 * simulator list, or a full default list. It then starts the agent, registers it in the agent
 * cache and starts the file maintenance thread. stop() must come after start(), because
 * commandAgent is assigned only there.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcSessionManager;
import com.ibm.storage.ess.ni.commandagent.NICommandAgent;
import com.ibm.storage.ess.ni.commandagent.NICommandAgentStartupException;
import com.ibm.storage.ess.ni.eventManager.agent.NIEventAgent;
import com.ibm.storage.ess.ni.logging.NIFileMaintenanceThread;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterThread;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * The SFIServer Command Agent sets up a Command Agent with the service agents
 * that are specific to the SFIServer node.
 */
public class NISfiServerCommandAgent
{
    /**
     * System property holding the path of a properties file; if that file loads, the agent's
     * configuration comes from it and both built-in service agent lists are skipped.
     */
    private static final String SFI_SERVER_COMMAND_AGENT_PROPERTY = "com.ibm.storage.ess.ni.agent.sfiserver";

    /**
     * This system property, if set to "true", will cause the NISfiServerCommandAgent
     * to load only the service agents used with the simulator.
     */
    private static final String SIMULATOR_PROPERTY = "com.ibm.storage.ess.ni.agent.SimulatorProperty";


    private static final Logger logger = NILoggerFactory.getLogger(NISfiServerCommandAgent.class);

    /**
     * Null until start() runs, so calling stop() first would throw a NullPointerException.
     */
    private NICommandAgent commandAgent;
    private NIMessageRouterAddress localAddress;

    /** Creates a new NISfiServerCommandAgent */
    public NISfiServerCommandAgent()
    {
       // A null address is later passed as is to setLocalNodeAddress when a built-in service list
       // is used.
       this(null);
    }

    public NISfiServerCommandAgent(NIMessageRouterAddress address)
    {
    	this.localAddress = address;
    }

/**
 * Environmental Considerations:
 * Need to make sure that properties file exists and is correct before creating
 * this object or starting the startup method on that object.
 */
    public void start()
        throws NICommandAgentStartupException
    {
        logger.debug_general("****************Command Agent Started**********");
        NIMcSessionManager.establishSessions(true);

        this.commandAgent = new NICommandAgent();

        String property = System.getProperty(SFI_SERVER_COMMAND_AGENT_PROPERTY);
        boolean loadFromProperties = false;

        if (property != null)
        {
            Properties prop = new Properties();
            try
            {
                FileInputStream fis = new FileInputStream(property);
                // The finally block closes the stream even when load throws; an IOException from
                // load or close lands in the IOException handler below.
                try
                {
                    prop.load(fis);
                }
                finally
                {
                    fis.close();
                }
                commandAgent.loadConfiguration(prop);
                // Set only after loadConfiguration returns, so a missing or unreadable file leaves
                // it false and a built-in list is used instead.
                loadFromProperties = true;
            }
            catch (FileNotFoundException ex)
            {
                logger.debug_general( "Could not find properties file.  Using default configuration instead.");
            }
            catch (IOException ex)
            {
                logger.error("Error reading properties file.");
                logger.throwable(ex);
            }
        }

        String useSimulator = System.getProperty(SIMULATOR_PROPERTY,"false");
        // The compare is exact and case-sensitive, so "TRUE" counts as false. A loaded properties
        // file overrides the simulator flag.
        boolean simulator = (useSimulator.compareTo("true") == 0) && !loadFromProperties;


        if (simulator)
        {
            logger.debug_general("Simulator Property turned on");
            // The node address is set only in the two built-in branches, not when the
            // configuration comes from the properties file.
            commandAgent.setLocalNodeAddress(this.localAddress);

            Object serviceAgents[] = new Object[]
                    {
                        new NIPPRCServiceAgent(),
                        new NIFlashCopyServiceAgent(),
                        new NISessionServiceAgent(),
                        new NIPerformanceServiceAgent(),
                        new NIAsyncPPRCServiceAgent()
                    };

            this.commandAgent.setServiceClasses(serviceAgents);
            logger.debug_general("Simulator Property turned on and came to the end of the file");
        }
        else if (loadFromProperties == false)
        {
            logger.debug_general("Simulator Property turned off");
            commandAgent.setLocalNodeAddress(this.localAddress);

            Object serviceAgents[] = new Object[]
                    {
                        new NILogicalConfigurationServiceAgent(),
                        new NISFIPhysicalConfigurationServiceAgent(),
                        new NIHostConfigurationServiceAgent(),
                        new NIConfigurationRecoveryServiceAgent(),
                        new NICopyCommonServiceAgent(),
                        new NIPPRCServiceAgent(),
                        new NIFlashCopyServiceAgent(),
                        new NISessionServiceAgent(),
                        new NIPerformanceServiceAgent(),
                        new NIAsyncPPRCServiceAgent()
                    };

            this.commandAgent.setServiceClasses(serviceAgents);
        }

       // Startup follows the choice of service classes, and the agent is put in the cache only
       // after startup returns.
       commandAgent.startup();

       /* register the command agent with the agent cache */
       NIAgentCache.CACHE.setCommandAgent(this.commandAgent);

       /* start up the file maintenance thread     */
       logger.debug_general("File Maintenance Thread Starting");
       NIFileMaintenanceThread.start();
    }

    public void stop()
    {
        logger.debug_general("File Maintenance Thread Stoping");
        // File maintenance is stopped before the agent shuts down, the reverse of the order used
        // in start().
        NIFileMaintenanceThread.stop();
        commandAgent.shutdown();
    }

    private static NIMessageRouterChannel startMessageRouter(NIMessageRouter router){
    	NIMessageRouterChannel channel = null;
    	NIMessageRouterThread messageRouterThread = null;
    	try {
			messageRouterThread = new NIMessageRouterThread();
			messageRouterThread.start();
			// The fixed 16-second sleep gives the router thread time to come up before the channel
			// is created. A failure here is only logged, and channel creation is still attempted.
			Thread.sleep(16000);
		} catch (Exception e) {
			logger.throwable(e);
    		logger.error("Unable to create Message Router due to invalid message router metadata file.");
		}
		try {
			// Returns null if channel creation fails; main ignores the returned channel.
			channel = router.createNIMessageRouterChannel(4);
		} catch (NIMessageRouterException e) {
			logger.throwable(e);
			logger.error("Unable to create Message Router process channel because it is already in use." );
		}
		return channel;
    }

    public static void main(String[] args)
        throws NICommandAgentStartupException
    {
    	NIMessageRouter router = NIMessageRouterFactory.getInstanceOf();
    	startMessageRouter(router);
        NIMessageRouterAddress location = new NIMessageRouterAddress(1, router.getEssServerName());
    	NISfiServerCommandAgent commandAgent = new NISfiServerCommandAgent(location);
        commandAgent.start();
        String useSimulator = System.getProperty(SIMULATOR_PROPERTY,"false");
        // The simulator property is read again here, and getEventAgent receives its negation:
        // "true" passes false, and anything else passes true.
        boolean thisIsTheLeftCluster = useSimulator.compareTo("true") == 0;
        NIEventAgent.getEventAgent(!thisIsTheLeftCluster);
    }
}
