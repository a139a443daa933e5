package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a SCSI host port (host connection) of an ESS. It is a host port ID, as
 * the host configuration service deletes host ports by NIHostPortID.
 *
 * IBM.<type>-<manufacturPlant><sequence>/<portID in 4 hex digits>
 */
public class NISCSIHostPortID extends NIHostPortID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this SCSI host port (host connection) belongs to. */
    private NIESSID ess;

    /** The number of this SCSI host port (host connection). */
    private int portID;

    /**
     * Construct a new SCSI host port (host connection) identifier.
     * @param ess The ESS this SCSI host port (host connection) belongs to (e.g. parent)
     * @param portID The number of this SCSI host port (host connection)
     */
    public NISCSIHostPortID(NIESSID ess, int portID)
    {
        super(ess, portID);
        this.ess = ess;
        this.portID = portID;
    }

    /**
     * Gets the number of this SCSI host port (host connection).
     * @return the number.
     */
    public int getPortID()
    {
        return this.portID;
    }

    /**
     * Gets the essID for this SCSI host port (host connection).
     * @return the ess ID side of the equation
     */
    public NIESSID getESS()
    {
        return this.ess;
    }

    /**
     * Orders by ESS, then by number; an object of another class gives -1.
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer.
     */
    public int compareTo(Object o)
    {
        int result = -1;
        if (o != null && getClass() == o.getClass())
        {
            NISCSIHostPortID other = (NISCSIHostPortID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(portID, other.portID);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + portID + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the SCSI host port (host connection) token.
     */
    public String toString()
    {
        return ess + "/" + hex4(portID);
    }
}
