package com.ibm.storage.ess.ni.identifiers;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * The super type (volume) that defines the class for the record identifier (ID).
 * IBM.<type>-<manufacturPlant><sequence>/<resourcegroup>:<resource>
 *
 */
public class NIVolumeID extends NIResourceID
{
    // ---------------------------------------------------------------
    /**
     * The NI Logger to log messages for.
     */
    private static final Logger logger = NILoggerFactory.getLogger( NIVolumeID.class );

    /**
     * Inclusive Lower boundary value for volume numbers.
     */
    public static final int MIN_VOL_NUMBER = 0;

    /**
     * Inclusive Upper boundary value for volume numbers.
     */
    public static final int MAX_VOL_NUMBER = 255;

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;
    // ---------------------------------------------------------------

    /** The LSS in which this ID's volume belongs. */
    private NILSSID lss;

    /** The number of this volume */
    private int volumeNumber;

    /** The number of this volume's base (if train). */
    private int baseVolumeNumber;

    /**
     * Construct a new volume identifier.
     * @param lss The LSS in which this ID's volume belongs to  (e.g. parent)
     * @param volumeNumber The number of this volume
     */
    public NIVolumeID(NILSSID lss, int volumeNumber)
    {
        this.lss = lss;
        this.volumeNumber = volumeNumber;
        // -1 marks a volume with no base volume.
        this.baseVolumeNumber = -1;
    }

    /**
     * Construct a new volume identifier that is part of a train.
     * @param lss The LSS in which this ID's volume belongs to  (e.g. parent)
     * @param volumeNumber The number of this volume
     * @param baseVolumeNumber The number of it's base volume.
     */
    public NIVolumeID(NILSSID lss, int volumeNumber, int baseVolumeNumber)
    {
        this.lss = lss;
        this.volumeNumber = volumeNumber;
        this.baseVolumeNumber = baseVolumeNumber;
    }

    /**
     * Gets the lss for this volume.
     * @return the lss this ID belongs to.
     */
    public NILSSID getLSS()
    {
        return this.lss;
    }

    /**
     * Gets the number for this volume.
     * @return the number for this volume.
     */
    public int getVolNumber()
    {
        return this.volumeNumber;
    }

    /**
     * Gets the number of this volume's base (if train).
     * @return the base number for this volume or -1 if none.
     */
    public int getBaseVolumeNum()
    {
        return this.baseVolumeNumber;
    }

    /**
     * Compares this object with the specified object for order.
     * Returns a negative integer, zero, or a positive integer, as this object is less than, equal to,
     * or greater than the specified object.
     *
     * @param o the Object to be compared.
     *
     * @return a negative integer, zero, or a positive integer as this object is less than,
     *         equal to, or greater than the specified object.
     */
    public int compareTo(Object o)
    {
        int result = -1;
        if(o != null && getClass() == o.getClass())
        {
            NIVolumeID ld = (NIVolumeID) o;
            int result2;

            // The LSS must be non-null. Volumes order first by LSS.
            result2 = lss.compareTo(ld.lss);
            if(result2 == 0)
            {
                // Ties are broken by ascending volume number. The base volume number is ignored,
                // so a train member and a plain volume with the same LSS and number compare as 0.
                result2 = volumeNumber - ld.volumeNumber;
            }

            result = result2;
        }
        return result;
    }

    /**
     * Overrides <code>Object.hashCode()</code> to return an integer to support the use
     * of <code>NIVolumeID</code> as keys in <code>Hashtable</code> and <code>Map</code> classes.
     *
     * @return an integer based on the hashcode of the various values plus the class type.
     */
    public int hashCode()
    {
        // The base volume number is left out, matching compareTo(). The LSS must be non-null.
        return (lss.hashCode() + volumeNumber + getClass().hashCode());
    }

    /**
     * Return true if the volume definition is considered valid / contains valid data.
     * @return true - good , false - otherwise
     */
    public boolean isValid()
    {

        // A valid volume needs a number within the volume number bounds and a valid LSS.
        if (volumeNumber >= MIN_VOL_NUMBER && volumeNumber <= MAX_VOL_NUMBER && lss.isValid())
            return true;

        return false;
    }

    /**
     * Reformat the class into the classic OS_PPRC format.
     * @return print friendly string.
     */
    public String toString()
    {
        // toHexString is lowercase and the loop pads to two digits. For example, 5 gives "05" and
        // 171 gives "ab". A negative number gives eight digits.
        String hex = Integer.toHexString(volumeNumber);
        for (int i = 0; i < (2 - hex.length()); i++)
            hex = "0" + hex;
        return lss.toString() + hex;
    }

    /**
     * Gets the essID for the volume.
     * @return the ess ID side of the equation
     */
    public NIESSID getESS()
    {
        // The LSS must be non-null. The ESS comes from it.
        return lss.getESS();
    }

}
