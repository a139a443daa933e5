package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIRequestedPortState;

/**
 * Java interface representing a logical I/O port on ESS
 */

public interface NIIOPort extends NIResource {
    //  port types
    static final int PORT_TYPE_ETHERNET_COPPER         =  1;
    /**
     * Port type codes leave gaps and are grouped by tens per family: ethernet is 1, ESCON is 10,
     * and Fibre Channel is 20 and 21. A Fibre Channel test must accept both 20 and 21.
     */
    static final int PORT_TYPE_ESCON_LED               = 10;
    static final int PORT_TYPE_FC_LONGWAVE             = 20;
    static final int PORT_TYPE_FC_SHORTWAVE            = 21;

    //  port states
    static final int STATE_ONLINE                      =  0;
    /**
     * getState returns one of the values 0 to 5. These are plain ints, separate from the
     * NIRequestedPortState returned by getRequestedState. Compare a requested state through that
     * type, not through these numbers, because an online or offline request is not the same as the
     * state the port has reached.
     */
    static final int STATE_OFFLINE                     =  1;
    static final int STATE_RESUMING                    =  2;
    static final int STATE_QUIESCING                   =  3;
    static final int STATE_FENCED                      =  4;
    static final int STATE_DECONFIGURED                =  5;
        
        
	/**
     * returns the resource id associated with this port
     * 
	 * @return NIResourceID
	 */
	NIResourceID getID();

	/**
     * returns the location of this port
	 * @return String
	 */
	String getLocation();

	/**
	 * returns the S-interface ID-0 or 1...which S interface this port belongs to
	 * @return int
	 * 
	 */
	int getInterfaceId();

	/**
	 * returns the port type-e.g. ESCON of fcp
	 * @return int
	 */
	int getPortType();

	/**
	 * Gets the port speed (in terms of MBytes/second).
	 * @return int
	 */
	int getPortSpeed();

	/**
	 * Gets the port state.  Possible values are defined as constants defined in this class.
	 * @return int
	 */
	int getState();

	/**
	 * returns the bit index in port mask - this is used in filtering selectively only those ports
     * which are of interest to user
	 * @return int
	 */
	int getPortMaskBitIndex();

	/**
	 * returns requested port state of the port ( online or offline)
	 * @return NIRequestedPortState
	 * 
	 */
	NIRequestedPortState getRequestedState();

	/**
	 * Sets the requested port state.
	 * @param state NIRequestedPortState
	 */
	void setRequestedPortState(NIRequestedPortState state);
}
