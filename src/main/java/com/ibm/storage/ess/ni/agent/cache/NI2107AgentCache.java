package com.ibm.storage.ess.ni.agent.cache;

/**
 * Maintains a cache of 2107 information used by the NI with longer lifetime
 * than the individual command processes. This class adds the accessor for
 * determining if the node is acting as a leader.
 */
public class NI2107AgentCache extends NICECAgentCache
{
  /** Protected AgentCache constructor. */
  protected NI2107AgentCache()
  {
  }

  /**
   * Server 0 leads while its peer runs; a server whose peer is not running
   * leads alone.
   */
  protected boolean isAgentLeader()
  {
    return serverNum == SERVER_0 || !NIPeerMonitor.PEER_MONITOR.isPeerRunning();
  }

}
