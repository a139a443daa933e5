package com.ibm.storage.ess.ni.agent.cache;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.agent.sfiserver.lssinfo.NIPAIoctlLssInfo;
import com.ibm.storage.ess.ni.commandagent.NICommandAgent;
import com.ibm.storage.ess.ni.commandagent.common.NILssInfo;
import com.ibm.storage.ess.ni.commandagent.common.NIOwnership;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Maintains a cache of LSS ownership information used by the NIAs. Provides
 * update capability and other services. This class cannot be instantiated and
 * clients must use the CACHE member.
 */
public abstract class NIAgentCache implements NIOwnership
{

  /** Logging services. */
  private static final Logger logger =
                                     NILoggerFactory
                                         .getLogger(NIAgentCache.class);

  /** Server number for server 0. */
  public final static int SERVER_0 = 0;

  /** Server number for server 1. */
  public final static int SERVER_1 = 1;

  /** Value indicating an unknown or invalid LSS. */
  public final static int UNDEFINED_LSS = -1;

  /** CKD type */
  public final static int TYPE_CKD = 0;

  /** FB type */
  public final static int TYPE_FB = 1;

  /** Time to wait for cache update to complete */
  private static final long UPDATE_TIMEOUT = 15000;

  /** Only one NIAgentCache instance. */
  public static final NIAgentCache CACHE;

  /** Serial number of this ESS server. */
  protected String mtms;

  /** Server number of this ESS server. */
  protected int serverNum;

  /**
   * Created and started during class initialization, before CACHE is assigned.
   */
  private static final NIAgentCacheUpdateThread updateThread = new NIAgentCacheUpdateThread();

  /** is true if this node is a leader. */
  protected boolean leader;

  /** WWNN value for this ESS server. */
  protected long wwnn;

  /** LSS ownership information */
  protected NILssInfo lssInfo = new NIPAIoctlLssInfo(
                                                     new byte[]
                                                     { 0 });

  /** LSS ownership for peer */
  protected NILssInfo peerLssInfo = new NIPAIoctlLssInfo(
                                                         new byte[]
                                                         { 0 });

  /** AgentCache state */
  protected NIAgentState state = new NIAgentState();

  /** Set when a wait for update times out */
  private boolean updateTimedOut = false;

  /**
   * The thread starts before the first scheduleUpdate. The request only sets a flag, which the
   * thread checks before it waits, so the request is not lost if it comes before the thread waits.
   */
  static
  {
    updateThread.start();
    CACHE = constructCacheObject();
  }

  /** Protected AgentCache constructor. */
  protected NIAgentCache()
  {
  }

  /** updates the NIAgentCache's contents */
  void update()
  {
    // If updateImpl throws, the state stays UPDATING and waiters are not notified; isUpdating
    // callers then wait out UPDATE_TIMEOUT.
    state.setState(NIAgentState.STATE_UPDATING);
    updateImpl();
    synchronized (state)
    {
      state.setState(NIAgentState.STATE_OPERATIONAL);
      // Clearing the flag makes callers wait again during the next update.
      updateTimedOut = false;
      state.notifyAll();
    }
  }

  /**
   * Called to update the cache. This method is invoked from the
   * NIAgentCacheUpdateThread, so invocations of the update operation do not
   * overlap.
   */
  protected abstract void updateImpl();

  /**
   * Constructs the single instance of the agent cache as determined by the
   * installed agent configuration. The operation schedules the cache to be
   * updated before returning.
   */
  private static NIAgentCache constructCacheObject()
  {
    NIAgentCache cache = null;
    // Only 2107 CEC and 1750 CEC get a specific cache. Every other type, including UNKNOWN and
    // NI_CLIENT, gets the default cache.
    switch (NIAgentProperties.getAgentType())
    {
      case NIAgentProperties.AGENT_TYPE.ONLINE_2107_CEC:
        cache = new NI2107AgentCache();
        break;
      case NIAgentProperties.AGENT_TYPE.ONLINE_1750_CEC:
        cache = new NI1750AgentCache();
        break;
      default:
        cache = new NIDefaultAgentCache();
    }

    // Schedule an update to the cache.
    cache.scheduleUpdate();
    logger.debug_general("agent cache type: " + cache.getClass(),
                         "NIAgentCache", "constructCacheObject", null);
    return cache;
  }

  /**
   * Returns true if this is the single leader node.
   */
  public boolean isLeaderNode()
  {
    return leader;
  }

  /**
   * Returns true if the specified LSS is verified as owned by this ESS server
   * 
   * @param lssNum LSS number to check ownership for
   */
  public boolean isLocallyOwned(int lssNum)
  {
    // && binds tighter than ||. An LSS missing from the info counts as local when the peer is not
    // running, or when its parity matches this server and no update is running. Example: server 1,
    // LSS 19 missing, peer running: 19 % 2 = 1, so it is local unless updating. isUpdating is
    // reached only when parity matches, and it may block. A negative lssNum (such as
    // UNDEFINED_LSS) gives -1 % 2 = -1, so parity never matches.
    boolean p = lssInfo.isOwnedBy(serverNum, lssNum)
                || (!lssInfo.exists(lssNum) && (!NIPeerMonitor.PEER_MONITOR
                    .isPeerRunning() || (lssNum % 2) == serverNum
                                        && !isUpdating()));

    return p;
  }

  /**
   * Returns true if the specified LSS exist on either server.
   * 
   * @param lssNum LSS number to check ownership for
   */
  public boolean exists(int lssNum)
  {
    return lssInfo.exists(lssNum);
  }

  /**
   * Returns the Machine-Type and Model-Serial-Number (MTMS) for this ESS
   * server.
   */
  public String getMTMS()
  {
    return mtms;
  }

  /** Returns the World-Wide-Node-Name (WWNN) for this ESS */
  public long getWWNN()
  {
    return wwnn;
  }

  /**
   * Returns the type of the LSS.
   * 
   * @return <ul>
   *         <li>CKD type if lssNum is a CKD LSS
   *         <li>FB type if lssNum is an open systems LSS
   *         <li>UNDEFINED_LSS if not configured or the ESS is unknown
   *         </ul>
   */
  public int getLSSType(int lssNum)
  {
    return lssInfo.getLssType(lssNum);
  }

  /** @see com.ibm.storage.ess.ni.commandagent.common.NIOwnership */
  public int getOwningServerNumber(int lssNum)
  {
    return lssInfo.getOwningServerNumber(lssNum);
  }

  /** @see com.ibm.storage.ess.ni.commandagent.common.NIOwnership */
  public boolean isOwnedBy(int serverNumber, int lssNum)
  {
    return lssInfo.isOwnedBy(serverNumber, lssNum);
  }

  /** @see com.ibm.storage.ess.ni.commandagent.common.NIOwnership */
  public int getLssType(int lssNum)
  {
    return lssInfo.getLssType(lssNum);
  }

  /** @see com.ibm.storage.ess.ni.commandagent.common.NIOwnership */
  public boolean isType(int lssNum, int type)
  {
    return lssInfo.isType(lssNum, type);
  }

  /**
   * Returns true if volumes are defined with in the specified LSS.
   * 
   * @param lssNum LSS to check for volumes
   * @return true if volumes defined
   */
  public boolean areVolumesDefined(int lssNum)
  {
    return lssInfo.areVolumesDefined(lssNum);
  }

  public abstract int getFirstLssNum();

  /**
   * Returns the first volume number in the specified LSS.
   * 
   * @param lssNum LSS to get volumes.
   * @return the volume number
   */
  public int getFirstVolNum(int lssNum)
  {
    return lssInfo.getFirstVolNum(lssNum);
  }

  /**
   * Returns the last volume number in the specified LSS.
   * 
   * @param lssNum LSS to get volumes.
   * @return the volume number
   */
  public int getLastVolNum(int lssNum)
  {
    return lssInfo.getLastVolNum(lssNum);
  }

  /** Get this node's server number */
  public int getServerNum()
  {
    return serverNum;
  }

  /** schedule an update to the cache */
  public void scheduleUpdate()
  {
    updateThread.update();
  }

  /**
   * Returns true if the cache is currently being updated. While an update is
   * in progress, waits up to UPDATE_TIMEOUT for it to complete.
   */
  public boolean isUpdating()
  {
    // Returns the state seen before waiting, so it returns true even if the update finished during
    // the wait. After one timeout, later calls return at once until an update completes.
    boolean p;
    synchronized (state)
    {
      p = (state.getState() == NIAgentState.STATE_UPDATING);
      if (p && !updateTimedOut)
      {
        try
        {
          long n = System.currentTimeMillis();
          state.wait(UPDATE_TIMEOUT);
          // Only an elapsed time strictly over UPDATE_TIMEOUT counts as a timeout; a wake by
          // notifyAll does not.
          if ((System.currentTimeMillis() - n) > UPDATE_TIMEOUT)
          {
            updateTimedOut = p;
            logger.warning("Timed out waiting for update to complete.");
          }
        }
        catch (InterruptedException e)
        {
          logger.warning("waiting for update was interrupted");
          logger.throwable(e);
        }
      }
    }
    return p;
  }

  private NICommandAgent commandAgent = null;

  /**
   * set the command agent.
   */
  public void setCommandAgent(NICommandAgent commandAgent)
  {
    this.commandAgent = commandAgent;
  }

  /**
   * get the command agent.
   */
  public NICommandAgent getCommandAgent()
  {
    return commandAgent;
  }

  /** returns true if the cache is in the process of starting up */
  public boolean isStarting()
  {
    return (state.getState() == NIAgentState.STATE_STARTING);
  }

  /** Returns the current AgentCacheState */
  public NIAgentState getState()
  {
    // May block up to UPDATE_TIMEOUT while an update runs. It returns a copy, so callers cannot
    // change the cache's state through it.
    isUpdating();
    return (NIAgentState) state.clone();
  }

  /** Returns the reference to the internal NILssInfo */
  NILssInfo getLssInfo()
  {
    // Returns the internal object itself, not a copy.
    return lssInfo;
  }

  /**
   * Sets the reference to the peer's NILssInfo
   */
  void setPeerLssInfo(NILssInfo l)
  {
    peerLssInfo = l;
  }
}
