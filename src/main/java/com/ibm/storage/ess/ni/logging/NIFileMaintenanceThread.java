package com.ibm.storage.ess.ni.logging;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;

import java.util.Timer;

/**
 * Runs the maintenance of the logging directory in the background: every
 * NIRemoveHeapdumpsTask.WAIT_TIME it removes all but the newest heapdumps.
 */
public class NIFileMaintenanceThread
{
    private static final Logger logger = NILoggerFactory.getLogger(NIFileMaintenanceThread.class);

    /** the running timer, null when stopped */
    private static Timer timer = null;

    private NIFileMaintenanceThread()
    {
    }

    /**
     * Starts the maintenance; a second call while running does nothing.
     */
    public static synchronized void start()
    {
        if (timer != null)
        {
            return;
        }
        // The task finds the log directory through an NIFileHandler, except for agent type 1.
        if (NIAgentProperties.getAgentType() != NIAgentProperties.AGENT_TYPE.ONLINE_1750_SSMC
                && NIFileHandler.getHandlers().isEmpty())
        {
            logger.warning("No log file configured, heapdump removal not started");
            return;
        }
        timer = new Timer("NIFileMaintenanceThread", true);
        timer.schedule(new NIRemoveHeapdumpsTask(), NIRemoveHeapdumpsTask.WAIT_TIME,
                       NIRemoveHeapdumpsTask.WAIT_TIME);
        logger.debug_general("File maintenance started");
    }

    /**
     * Stops the maintenance.
     */
    public static synchronized void stop()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
            logger.debug_general("File maintenance stopped");
        }
    }
}
