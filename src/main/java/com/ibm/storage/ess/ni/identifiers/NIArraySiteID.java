package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a array site of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/S<arraySiteNumber>
 */
public class NIArraySiteID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this array site belongs to. */
    private NIESSID ess;

    /** The number of this array site. */
    private int arraySiteNumber;

    /**
     * Construct a new array site identifier.
     * @param ess The ESS this array site belongs to (e.g. parent)
     * @param arraySiteNumber The number of this array site
     */
    public NIArraySiteID(NIESSID ess, int arraySiteNumber)
    {
        this.ess = ess;
        this.arraySiteNumber = arraySiteNumber;
    }

    /**
     * Gets the number of this array site.
     * @return the number.
     */
    public int getArraySiteNumber()
    {
        return this.arraySiteNumber;
    }

    /**
     * Gets the essID for this array site.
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
            NIArraySiteID other = (NIArraySiteID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(arraySiteNumber, other.arraySiteNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + arraySiteNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the array site token.
     */
    public String toString()
    {
        return ess + "/" + "S" + arraySiteNumber;
    }
}
