// Stand-in: replaces NodeState of the storage manager's node state service, which runs only on
// the storage system itself. The node's state is taken from the system property
// com.ibm.storage.ess.sm.sbr.NodeState ("leader", "follower"; leader when unset).
package com.ibm.storage.ess.sm.sbr;

/**
 * The state of this node in its cluster.
 */
public final class NodeState
{
    /** The state is not known. */
    public static final int SM_UNKNOWN_STATE = 0;

    /** The node is the leader of the cluster. */
    public static final int SM_LEADER_STATE = 1;

    /** The node follows the leader. */
    public static final int SM_FOLLOWER_STATE = 2;

    /** The system property that gives the state. */
    public static final String PROPERTY = "com.ibm.storage.ess.sm.sbr.NodeState";

    private NodeState()
    {
    }

    /**
     * Reads the node's state from the setting at each call.
     * @return SM_LEADER_STATE, SM_FOLLOWER_STATE or SM_UNKNOWN_STATE
     */
    public static int getSMState()
    {
        String state = System.getProperty(PROPERTY, "leader").trim();
        if (state.equalsIgnoreCase("leader"))
        {
            return SM_LEADER_STATE;
        }
        if (state.equalsIgnoreCase("follower"))
        {
            return SM_FOLLOWER_STATE;
        }
        return SM_UNKNOWN_STATE;
    }
}
