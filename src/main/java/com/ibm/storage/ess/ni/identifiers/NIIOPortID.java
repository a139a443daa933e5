package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a I/O port of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/I<interfaceIdentifier in 4 hex digits>
 */
public class NIIOPortID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this I/O port belongs to. */
    private NIESSID ess;

    /** The number of this I/O port. */
    private int interfaceIdentifier;

    /**
     * Construct a new I/O port identifier.
     * @param ess The ESS this I/O port belongs to (e.g. parent)
     * @param interfaceIdentifier The number of this I/O port
     */
    public NIIOPortID(NIESSID ess, int interfaceIdentifier)
    {
        this.ess = ess;
        this.interfaceIdentifier = interfaceIdentifier;
    }

    /**
     * Gets the number of this I/O port.
     * @return the number.
     */
    public int getInterfaceIdentifier()
    {
        return this.interfaceIdentifier;
    }

    /**
     * Gets the essID for this I/O port.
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
            NIIOPortID other = (NIIOPortID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(interfaceIdentifier, other.interfaceIdentifier);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + interfaceIdentifier + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the I/O port token.
     */
    public String toString()
    {
        return ess + "/" + "I" + hex4(interfaceIdentifier);
    }
}
