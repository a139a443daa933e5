package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a volume group of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/V<volumeGroupNumber>
 */
public class NIVolumeGroupID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this volume group belongs to. */
    private NIESSID ess;

    /** The number of this volume group. */
    private int volumeGroupNumber;

    /**
     * Construct a new volume group identifier.
     * @param ess The ESS this volume group belongs to (e.g. parent)
     * @param volumeGroupNumber The number of this volume group
     */
    public NIVolumeGroupID(NIESSID ess, int volumeGroupNumber)
    {
        this.ess = ess;
        this.volumeGroupNumber = volumeGroupNumber;
    }

    /**
     * Gets the number of this volume group.
     * @return the number.
     */
    public int getVolumeGroupNumber()
    {
        return this.volumeGroupNumber;
    }

    /**
     * Gets the essID for this volume group.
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
            NIVolumeGroupID other = (NIVolumeGroupID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(volumeGroupNumber, other.volumeGroupNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + volumeGroupNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the volume group token.
     */
    public String toString()
    {
        return ess + "/" + "V" + volumeGroupNumber;
    }
}
