package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a logical subsystem (LSS, logical control unit) of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/<lss in 2 hex digits>
 */
public class NILSSID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** Inclusive lower boundary value for LSS numbers. */
    public static final int MIN_LSS_NUMBER = 0;

    /** Inclusive upper boundary value for LSS numbers. */
    public static final int MAX_LSS_NUMBER = 255;

    /** SSID value when the subsystem ID is not known. */
    public static final int SSID_UNKNOWN = -1;

    /** The ESS this LSS belongs to. */
    private NIESSID ess;

    /** The number of this LSS. */
    private int lssNumber;

    /** The subsystem ID of this LSS. */
    private int ssid;

    /**
     * Construct a new LSS identifier whose SSID is not known.
     * @param ess The ESS this LSS belongs to (e.g. parent)
     * @param lssNumber The number of this LSS
     */
    public NILSSID(NIESSID ess, int lssNumber)
    {
        this(ess, lssNumber, SSID_UNKNOWN);
    }

    /**
     * Construct a new LSS identifier.
     * @param ess The ESS this LSS belongs to (e.g. parent)
     * @param lssNumber The number of this LSS
     * @param ssid The subsystem ID of this LSS
     */
    public NILSSID(NIESSID ess, int lssNumber, int ssid)
    {
        this.ess = ess;
        this.lssNumber = lssNumber;
        this.ssid = ssid;
    }

    /**
     * Gets the number of this LSS.
     * @return the LSS number.
     */
    public int getLSSNumber()
    {
        return this.lssNumber;
    }

    /**
     * Gets the subsystem ID of this LSS.
     * @return the SSID, or SSID_UNKNOWN.
     */
    public int getSSID()
    {
        return this.ssid;
    }

    /**
     * Gets the LSS group of this LSS (the rank group it is served by): group 0 holds the even
     * LSSs, group 1 the odd ones.
     * @return the LSS group number, 0 or 1.
     */
    public int getLSSGroupID()
    {
        return lssNumber % 2;
    }

    /**
     * Gets the essID for this LSS.
     * @return the ess ID side of the equation
     */
    public NIESSID getESS()
    {
        return this.ess;
    }

    /**
     * Return true if the LSS definition is considered valid / contains valid data.
     * @return true if the number is in range and the ess is valid.
     */
    public boolean isValid()
    {
        return lssNumber >= MIN_LSS_NUMBER && lssNumber <= MAX_LSS_NUMBER && ess != null && ess.isValid();
    }

    /**
     * Orders by ESS, then by LSS number; the SSID is not compared. An object of another class
     * gives -1.
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer.
     */
    public int compareTo(Object o)
    {
        int result = -1;
        if (o != null && getClass() == o.getClass())
        {
            NILSSID other = (NILSSID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(lssNumber, other.lssNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and LSS number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + lssNumber + getClass().hashCode();
    }

    /**
     * Reformat the class into the classic OS_PPRC format, e.g. "IBM.2107-75AB121/1a".
     * @return print friendly string.
     */
    public String toString()
    {
        // Lower-case and two digits, like the volume number NIVolumeID appends to it.
        String hex = Integer.toHexString(lssNumber);
        if (hex.length() < 2)
        {
            hex = "0" + hex;
        }
        return ess + "/" + hex;
    }
}
