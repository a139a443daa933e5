package com.ibm.storage.ess.ni.agent.cache;

import com.ibm.storage.ess.sm.sbr.NodeState;

/**
 * Maintains a cache of 1750 information used by the NI with longer lifetime
 * than the individual command processes. Provides update capability and other
 * services. This class adds the accessor for determining if the node is acting
 * as a leader.
 */
public class NI1750AgentCache extends NICECAgentCache
{
  /** Protected AgentCache constructor. */
  protected NI1750AgentCache()
  {
  }

  /** Returns true if the node's state is the leader state. */
  protected boolean isAgentLeader()
  {
    // Reads the node state at each call; nothing here stores the result.
    return NodeState.getSMState() == NodeState.SM_LEADER_STATE;
  }

}
