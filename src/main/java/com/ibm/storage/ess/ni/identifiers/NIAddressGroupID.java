package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a address group of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/<addressGroupNumber in hex>
 */
public class NIAddressGroupID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this address group belongs to. */
    private NIESSID ess;

    /** The number of this address group. */
    private int addressGroupNumber;

    /**
     * Construct a new address group identifier.
     * @param ess The ESS this address group belongs to (e.g. parent)
     * @param addressGroupNumber The number of this address group
     */
    public NIAddressGroupID(NIESSID ess, int addressGroupNumber)
    {
        this.ess = ess;
        this.addressGroupNumber = addressGroupNumber;
    }

    /**
     * Gets the number of this address group.
     * @return the number.
     */
    public int getAddressGroupNumber()
    {
        return this.addressGroupNumber;
    }

    /**
     * Gets the essID for this address group.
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
            NIAddressGroupID other = (NIAddressGroupID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(addressGroupNumber, other.addressGroupNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + addressGroupNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the address group token.
     */
    public String toString()
    {
        return ess + "/" + Integer.toHexString(addressGroupNumber).toUpperCase();
    }
}
