package com.ibm.storage.ess.ni.agent.cache;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Update thread for the {@link NIAgentCache}. 
 * <p>
 * Used by the agent cache to schedule
 * updates to the cache. 
 */
public class NIAgentCacheUpdateThread extends Thread
{
  /** Logging.  */
  private static final Logger logger = NILoggerFactory.getLogger(
      NIAgentCacheUpdateThread.class);

  /** Time in milliseconds between allowable updates */
  private static final int THROTTLE_TIME = 10000;   
  
  /** Set to true when started. */
  private boolean running = false;
  
  /** Set to true when a cache update is requested */
  private boolean updateRequested = false;  
  
  /** Time the last update completed */
  private long lastUpdateTime = 0;
  
  /**
   * Only an interrupt during a wait ends this loop; any other exception is logged and the loop
   * continues.
   */
  public void run()
  {
    running = true;        

    String eyeCatcher =  "run";
    logger.debug_general("starting","NIAgentCacheUpdateThread" ,eyeCatcher,null);
    while (running)
    {      
      try
      {
        // Wait for wakeup unless throttling is in effect. If in throttling 
        // mode wait only the throttling period before checking again.
        //
        boolean doUpdate =false;        
        synchronized (this)
        {
          try
          {
            // With nothing pending, waits until notified. With a request pending (throttled, or
            // made before this wait), waits at most THROTTLE_TIME and then checks again.
            if (!updateRequested)
            {
              wait();
            }
            else
            {
              wait( THROTTLE_TIME );
            }
          }
          catch (InterruptedException e)
          {
            logger.debug_general("interrupted...shutting down","NIAgentCacheUpdateThread" ,eyeCatcher,null);
            return;
          }

          // Example: last update ends at 0 s and a request comes at 3 s. Elapsed is 3000 ms, so no
          // update yet; the next timed wait ends near 13 s, when 13000 > 10000 allows it. With
          // lastUpdateTime 0, the first request passes the time check.
          doUpdate = updateRequested && 
              ((System.currentTimeMillis() - lastUpdateTime) > THROTTLE_TIME);          
        }

        if (doUpdate)
        {
          synchronized (this)
          {
            // Cleared before updating, so a request that arrives during the update causes another
            // update afterwards.
            updateRequested = false;                        
          }        
          NIAgentCache.CACHE.update();
          // Taken after the update completes, so the throttle counts from the end of the update.
          lastUpdateTime = System.currentTimeMillis();                  
          logger.debug_general("cache updated","NIAgentCacheUpdateThread" ,eyeCatcher,null);
        }


      }
      catch (Exception e)
      {
        // Ignore unexplained failures.
        logger.error( "Unknown exception caught, update failed, thread continuing" );
        logger.throwable(e);
      }
    }
  }
  
  /**
   * Update the cache now, the request is throttled so that
   * multiple calls can be made without saturating the system. Cache updates
   * can be forced by using the <code>NIAgentCache.update()</code> method. 
   */
  public synchronized void update() 
  {
    logger.debug_general("updating cache...waking up thread","NIAgentCacheUpdateThread" 
        ,"update",null);
    updateRequested = true;  
    notify();
  }

  /** 
   * Stop the thread from running. 
   */  
  public synchronized void stopRunning()
  {
    // The interrupt ends a wait, or remains pending so that the next wait throws; either way run
    // returns.
    running = false;
    interrupt();      
    
    // Wait until the thread stops.
    try
    {
      // join waits on this thread's monitor and releases it, so run can still enter its
      // synchronized blocks while this method waits.
      join();
    } catch (InterruptedException e)
    {
      logger.error( "join call interrupted", "NIAgentCacheUpdateThread", "stopRunning", null);
      logger.throwable(e);      

    }
  }


}
