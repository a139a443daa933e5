package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a fibre channel (FCP) host port of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/I<portID in 4 hex digits>
 */
public class NIFCPPortID extends NIHostPortID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /**
     * Construct a new FCP port identifier.
     * @param ess The ESS this port belongs to (e.g. parent)
     * @param portID The port ID of this port
     */
    public NIFCPPortID(NIESSID ess, int portID)
    {
        super(ess, portID);
    }
}
