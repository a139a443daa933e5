package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a ESCON port of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/I<portID in 4 hex digits>
 */
public class NIESCONPortID extends NIHostPortID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /**
     * Construct a new ESCON port identifier.
     * @param ess The ESS this port belongs to (e.g. parent)
     * @param portID The port ID of this port
     */
    public NIESCONPortID(NIESSID ess, int portID)
    {
        super(ess, portID);
    }
}
