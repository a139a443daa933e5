package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a switch port of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/I<portID in 4 hex digits>
 */
public class NISwitchPortID extends NIHostPortID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /**
     * Construct a new switch port identifier.
     * @param ess The ESS this port belongs to (e.g. parent)
     * @param portID The port ID of this port
     */
    public NISwitchPortID(NIESSID ess, int portID)
    {
        super(ess, portID);
    }
}
