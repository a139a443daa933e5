package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a array of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/A<arrayNumber>
 */
public class NIArrayID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this array belongs to. */
    private NIESSID ess;

    /** The number of this array. */
    private int arrayNumber;

    /**
     * Construct a new array identifier.
     * @param ess The ESS this array belongs to (e.g. parent)
     * @param arrayNumber The number of this array
     */
    public NIArrayID(NIESSID ess, int arrayNumber)
    {
        this.ess = ess;
        this.arrayNumber = arrayNumber;
    }

    /**
     * Gets the number of this array.
     * @return the number.
     */
    public int getArrayNumber()
    {
        return this.arrayNumber;
    }

    /**
     * Gets the essID for this array.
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
            NIArrayID other = (NIArrayID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(arrayNumber, other.arrayNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + arrayNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the array token.
     */
    public String toString()
    {
        return ess + "/" + "A" + arrayNumber;
    }
}
