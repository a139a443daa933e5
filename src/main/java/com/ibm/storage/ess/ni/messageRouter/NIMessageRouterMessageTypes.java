/*
 * Holds the integer type codes that message classes extending it use. The codes run consecutively
 * from 0x01 to 0x0E for routing table updates, connection checks, peer handling and node add and
 * remove, plus two values set apart.
 */
package com.ibm.storage.ess.ni.messageRouter;

import java.io.Serializable;

public class NIMessageRouterMessageTypes implements Serializable {

    private static final long serialVersionUID = 1L;

    // constants

    protected static final int MR_INTERNAL = 0x01;
    protected static final int MR_UPDATE_ROUTING_TABLES = 0x02;
    protected static final int MR_UPDATE_ROUTING_TABLES_RESPONSE_ACK = 0x03;
    protected static final int MR_UPDATE_ROUTING_TABLES_RESPONSE_NAK = 0x04;
    protected static final int MR_IS_CONNECTED = 0x05;
    protected static final int MR_IS_CONNECTED_RESPONSE = 0x06;
    protected static final int MR_ADD_PEER_MGT_NODE = 0x07;
    protected static final int MR_ADD_PEER_MGT_NODE_RESPONSE = 0x08;
    protected static final int MR_CHECK_PEER = 0x09;
    protected static final int MR_CHECK_PEER_RESPONSE = 0x0A;
	protected static final int MR_REMOVE_NODE = 0x0B;
	protected static final int MR_REMOVE_PEER = 0x0C;
	protected static final int MR_REMOVE_ESS_NODE = 0x0D;
	protected static final int MR_ADD_ESS_NODE = 0x0E;
    
	protected static final int MR_HEARTBEAT = 0x63;

	/**
	 * Negative, so it cannot collide with any of the positive message codes above.
	 */
	protected static final int SHUTDOWN = -1;

	
	protected NIMessageRouterMessageTypes() {
        // intentionally empty
    }
}
