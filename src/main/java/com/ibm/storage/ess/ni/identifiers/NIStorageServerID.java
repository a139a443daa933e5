package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a storage server (processor complex) of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/server:<serverNumber>
 */
public class NIStorageServerID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this storage server (processor complex) belongs to. */
    private NIESSID ess;

    /** The number of this storage server (processor complex). */
    private int serverNumber;

    /**
     * Construct a new storage server (processor complex) identifier.
     * @param ess The ESS this storage server (processor complex) belongs to (e.g. parent)
     * @param serverNumber The number of this storage server (processor complex)
     */
    public NIStorageServerID(NIESSID ess, int serverNumber)
    {
        this.ess = ess;
        this.serverNumber = serverNumber;
    }

    /**
     * Gets the essID for this storage server (processor complex).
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
            NIStorageServerID other = (NIStorageServerID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(serverNumber, other.serverNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + serverNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the storage server (processor complex) token.
     */
    public String toString()
    {
        return ess + "/" + "server:" + serverNumber;
    }
}
