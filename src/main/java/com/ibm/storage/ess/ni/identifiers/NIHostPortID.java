package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a host port of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/I<portID in 4 hex digits>
 */
public class NIHostPortID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this host port belongs to. */
    private NIESSID ess;

    /** The number of this host port. */
    private int portID;

    /**
     * Construct a new host port identifier.
     * @param ess The ESS this host port belongs to (e.g. parent)
     * @param portID The number of this host port
     */
    public NIHostPortID(NIESSID ess, int portID)
    {
        this.ess = ess;
        this.portID = portID;
    }

    /**
     * Gets the number of this host port.
     * @return the number.
     */
    public int getPortID()
    {
        return this.portID;
    }

    /**
     * Gets the essID for this host port.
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
            NIHostPortID other = (NIHostPortID) o;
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
     * @return the ess followed by "/" and the host port token.
     */
    public String toString()
    {
        return ess + "/" + "I" + hex4(portID);
    }
}
