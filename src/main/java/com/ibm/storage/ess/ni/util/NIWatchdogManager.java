package com.ibm.storage.ess.ni.util;

import com.ibm.storage.ess.logging.Logger;

import java.util.Timer;

/**
 * Schedules wakeups that interrupt a thread blocked for longer than it allows itself. One manager
 * (with one timer thread) serves the whole process.
 */
public class NIWatchdogManager
{
    private static NIWatchdogManager watchdogManager = null;

    private final Timer timer = new Timer("NIWatchdogManager", true);

    private NIWatchdogManager()
    {
    }

    /**
     * @return the manager of this process.
     */
    public static synchronized NIWatchdogManager getWatchdogManager()
    {
        if (watchdogManager == null)
        {
            watchdogManager = new NIWatchdogManager();
        }
        return watchdogManager;
    }

    /**
     * Schedules a wakeup of the calling thread.
     * @param logger logs the wakeup (may be null).
     * @param delayMS milliseconds until the calling thread is interrupted (0 or less: at once).
     * @return the task to pass to cancelWakeup.
     */
    public NIWakeupTask scheduleWakeup(Logger logger, long delayMS)
    {
        NIWakeupTask task = new NIWakeupTask(Thread.currentThread(), logger);
        timer.schedule(task, Math.max(0, delayMS));
        return task;
    }

    /**
     * Cancels a wakeup scheduled by the calling thread.
     * @param task the task returned by scheduleWakeup.
     */
    public void cancelWakeup(NIWakeupTask task)
    {
        if (task != null)
        {
            task.cancelWakeup();
        }
    }
}
