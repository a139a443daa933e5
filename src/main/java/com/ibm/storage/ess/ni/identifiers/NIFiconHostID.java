package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a FICON host of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/ficonhost:<hostNumber>
 */
public class NIFiconHostID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this FICON host belongs to. */
    private NIESSID ess;

    /** The number of this FICON host. */
    private int hostNumber;

    /**
     * Construct a new FICON host identifier.
     * @param ess The ESS this FICON host belongs to (e.g. parent)
     * @param hostNumber The number of this FICON host
     */
    public NIFiconHostID(NIESSID ess, int hostNumber)
    {
        this.ess = ess;
        this.hostNumber = hostNumber;
    }

    /**
     * Gets the essID for this FICON host.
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
            NIFiconHostID other = (NIFiconHostID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(hostNumber, other.hostNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + hostNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the FICON host token.
     */
    public String toString()
    {
        return ess + "/" + "ficonhost:" + hostNumber;
    }
}
