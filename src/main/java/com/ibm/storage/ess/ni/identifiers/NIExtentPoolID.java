package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a extent pool of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/P<extentPoolNumber>
 */
public class NIExtentPoolID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this extent pool belongs to. */
    private NIESSID ess;

    /** The number of this extent pool. */
    private int extentPoolNumber;

    /**
     * Construct a new extent pool identifier.
     * @param ess The ESS this extent pool belongs to (e.g. parent)
     * @param extentPoolNumber The number of this extent pool
     */
    public NIExtentPoolID(NIESSID ess, int extentPoolNumber)
    {
        this.ess = ess;
        this.extentPoolNumber = extentPoolNumber;
    }

    /**
     * Gets the number of this extent pool.
     * @return the number.
     */
    public int getExtentPoolNumber()
    {
        return this.extentPoolNumber;
    }

    /**
     * Gets the essID for this extent pool.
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
            NIExtentPoolID other = (NIExtentPoolID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(extentPoolNumber, other.extentPoolNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + extentPoolNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the extent pool token.
     */
    public String toString()
    {
        return ess + "/" + "P" + extentPoolNumber;
    }
}
