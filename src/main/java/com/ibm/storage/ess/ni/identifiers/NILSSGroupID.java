package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a LSS group (even or odd LSSs) of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/lssgroup:<lssGroupNumber>
 */
public class NILSSGroupID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this LSS group (even or odd LSSs) belongs to. */
    private NIESSID ess;

    /** The number of this LSS group (even or odd LSSs). */
    private int lssGroupNumber;

    /**
     * Construct a new LSS group (even or odd LSSs) identifier.
     * @param ess The ESS this LSS group (even or odd LSSs) belongs to (e.g. parent)
     * @param lssGroupNumber The number of this LSS group (even or odd LSSs)
     */
    public NILSSGroupID(NIESSID ess, int lssGroupNumber)
    {
        this.ess = ess;
        this.lssGroupNumber = lssGroupNumber;
    }

    /**
     * Gets the number of this LSS group (even or odd LSSs).
     * @return the number.
     */
    public int getLSSGroupNumber()
    {
        return this.lssGroupNumber;
    }

    /**
     * Gets the essID for this LSS group (even or odd LSSs).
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
            NILSSGroupID other = (NILSSGroupID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(lssGroupNumber, other.lssGroupNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + lssGroupNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the LSS group (even or odd LSSs) token.
     */
    public String toString()
    {
        return ess + "/" + "lssgroup:" + lssGroupNumber;
    }
}
