package com.ibm.storage.ess.ni.util;

import com.ibm.storage.ess.logging.Logger;

import java.util.TimerTask;

/**
 * A wakeup scheduled by NIWatchdogManager: when it runs it interrupts the thread that scheduled
 * it, so that a blocking call of that thread ends with InterruptedException.
 */
public class NIWakeupTask extends TimerTask
{
    private final Thread target;
    private final Logger logger;
    private boolean fired = false;
    private boolean cancelled = false;

    NIWakeupTask(Thread target, Logger logger)
    {
        this.target = target;
        this.logger = logger;
    }

    public synchronized void run()
    {
        if (!cancelled)
        {
            fired = true;
            if (logger != null)
            {
                logger.debug_general("watchdog wakeup: interrupting thread " + target.getName());
            }
            target.interrupt();
        }
    }

    /**
     * Cancels the wakeup. Called by the scheduling thread: if the wakeup has already interrupted
     * it, the interrupt status is cleared so that it does not hit a later wait.
     */
    synchronized void cancelWakeup()
    {
        cancelled = true;
        cancel();
        if (fired && Thread.currentThread() == target)
        {
            Thread.interrupted();
        }
    }
}
