package com.ibm.storage.ess.ni.identifiers;

import java.io.Serializable;

/**
 * The base of all resource identifiers (IDs).
 *
 * IBM.<type>-<manufacturPlant><sequence>/<resourcegroup>:<resource>
 *
 * Two IDs are equal when they are of the same class and compareTo gives 0, so IDs can be found in
 * lists, sorted and used as keys; each subclass orders and hashes on the same fields.
 */
public abstract class NIResourceID implements Comparable, Serializable
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /**
     * Compares this ID with another for order; an object of another class gives -1.
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer.
     */
    public abstract int compareTo(Object o);

    /**
     * Gets the essID for the ess that this resource belongs to.
     * @return the ess ID, or null for resources outside an ess
     */
    public abstract NIESSID getESS();

    /**
     * Value equality, consistent with compareTo.
     * @param o the Object to compare with.
     * @return true if o is an ID of the same class that compares as 0.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        return o != null && getClass() == o.getClass() && compareTo(o) == 0;
    }

    /**
     * Hash code consistent with equals; subclasses hash on the fields they compare.
     * @return the hash code.
     */
    public abstract int hashCode();

    /**
     * Orders two ESS IDs, a null ESS after a non-null one.
     */
    protected static int compareESS(NIESSID a, NIESSID b)
    {
        if (a == null || b == null)
        {
            return (a == null ? 1 : 0) - (b == null ? 1 : 0);
        }
        return a.compareTo(b);
    }

    /**
     * Formats a number as 4 upper-case hex digits, e.g. 0x0123 gives "0123".
     */
    protected static String hex4(int number)
    {
        String hex = Integer.toHexString(number).toUpperCase();
        while (hex.length() < 4)
        {
            hex = "0" + hex;
        }
        return hex;
    }
}
