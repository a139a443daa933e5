package com.ibm.storage.ess.ni.identifiers;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIMtmsParser;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * The super type (essImage, storage image, ESS) that defines the class for the record identifier (ID).
 *
 * IBM.<type>-<manufacturPlant><sequence>/<resourcegroup>:<resource>
 *
 */
public class NIESSID extends NIResourceID
{
    // ---------------------------------------------------------------
    /**
     * The NI Logger to log messages for.
     */
    private static final Logger logger = NILoggerFactory.getLogger( NIESSID.class );

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** Constant for 2105 */
    public static final String TYPE_2105 = "2105";
    
    /** Constant for 2107 */
    public static final String TYPE_2107 = "2107";

    /** Constant for 1750 */
    public static final String TYPE_1750 = "1750";

    /** if we don't know the type of this CA yet */
    public static final String TYPE_UNKNOWN = "Unknown";
    
    /** Constant for Unknown */
    public static final String POM_UNKNOWN = "Unknown";
    
    /** Constant for unknown wwnn */
    public static final long WWNN_UNKNOWN = 0;

    /** Constant for unknown sequence number */
    public static String SEQUENCE_UNKNOWN = "Unknown";

    /** Constant for unknown image number */
    public static final int IMAGE_UNKNOWN = -1;

    
    
    /** MTMS Field - the type.
     * TYPE-POMxxxx*yyy or TYPE-POMxxxx
     *        ^  or       ^
     * TYPE-MODEL.POMxxxx*yyy or TYPE-MODEL.POMxxxx
     *           ^                    ^
     */
    private String type;
    /**
     * Size of type field.
     */
    private static final int SIZEOF_TYPE = 4;

    /** model, if known */
    private String model = null;
    /**
     * Size of model field.
     */
    private static final int SIZEOF_MODEL = 3;

    /** MTMS Field - the manufacture plant.
     * TYPExxxx-POMyyyy*zzz or TYPExxxx-POMyyyy
     *           ^  or            ^
     * TYPE-MODEL.POMxxxx*yyy or TYPE-MODEL.POMxxxx
     *                 ^            ^
     */
    private String manufactureplant;
    /**
     * Size of manufactureplant field.
     */
    private static final int SIZEOF_MFG_PLANT = 2;
    /** MTMS Field - the sequence.
     * TYPExxxx-POMyyyy*zzz or TYPExxxx-POMyyyy
     *                 ^             ^
     * TYPE-MODEL.POMxxxx*yyy or TYPE-MODEL.POMxxxx
     *                      ^            ^
     */
    private String sequence;
    /**
     * Size of sequence field (without image number).
     */
    private static final int SIZEOF_SEQUENCE = 5;
    /**
     * World Wide Node Number of this resource (could be 0 if unknown).
     */
    private long wwnn;

    /** The storage facility ID that this ESS belongs to */
    private NIStorageFacilityID storageFacility;

    /** The image number for this sequence, (only for 2107's) */
    private int imageNumber;

    /**
     * PPRC WWNN range information for upper wwnn for a reef device
     */
    private static final int    OS_PPRC_WWNN_RANGE_REEF_UPPER_HIGH =            0x50050763;     /* High 32 bits for Upper Range */
    private static final int    OS_PPRC_WWNN_RANGE_REEF_UPPER_LOW =         0x0DFFFFFF;     /* Low 32 bits for Upper Range */

    /**
     * PPRC WWNN range information for lower wwnn for a reef device
     */
    private static final int    OS_PPRC_WWNN_RANGE_REEF_LOWER_HIGH =            0x50050763;     /* High 32 bits for Lower Range */
    private static final int    OS_PPRC_WWNN_RANGE_REEF_LOWER_LOW =     0x0C000000;     /* Low 32 bits for Lower Range */
    
    /**
     * PPRC WWNN range information for upper wwnn for a megamouth device
     */
    private static final int    OS_PPRC_WWNN_RANGE_MEGAMOUTH_UPPER_HIGH =       0x50050763;     /* High 32 bits for Upper Range */
    private static final int    OS_PPRC_WWNN_RANGE_MEGAMOUTH_UPPER_LOW =    0x0BFFFFFF;     /* Low 32 bits for Upper Range */

    /**
     * PPRC WWNN range information for lower wwnn for a megamouth device
     */
    private static final int    OS_PPRC_WWNN_RANGE_MEGAMOUTH_LOWER_HIGH =       0x50050763;     /* High 32 bits for Lower Range */
    private static final int    OS_PPRC_WWNN_RANGE_MEGAMOUTH_LOWER_LOW =    0x03000000;     /* Low 32 bits for Lower Range */
    
    /**
     * PPRC WWNN range information for upper wwnn for a SilverTip device
     */
    private static final int    OS_PPRC_WWNN_RANGE_SILVERTIP_UPPER_HIGH =       0x50050763;     /* High 32 bits for Upper Range */
    private static final int    OS_PPRC_WWNN_RANGE_SILVERTIP_UPPER_LOW =    0x00C0BFFF;     /* Low 32 bits for Upper Range */

    /**
     * PPRC WWNN range information for lower wwnn for a SilverTip device
     */
    private static final int    OS_PPRC_WWNN_RANGE_SILVERTIP_LOWER_HIGH =       0x50050763;     /* High 32 bits for Lower Range */
    private static final int    OS_PPRC_WWNN_RANGE_SILVERTIP_LOWER_LOW =    0x00C00000;     /* Low 32 bits for Lower Range */
    
    /** The mask for the upper 32 bits */
    private static final long UPPER_MASK = 0xFFFFFFFF00000000L;

    /** The mask for the lower 32 bits */
    private static final long LOWER_MASK = 0x00000000FFFFFFFFL;
    // ---------------------------------------------------------------

    /**
     * Constructs a new ESS.
     * @param type e.g. 1750
     * @param manufactureplant e.g. 03
     * @param sequence e.g. D74F0
     * @param model e.g. 511
     * @param wwnn e.g. 0010600ab820454f
     */
    public NIESSID(String type, String manufactureplant, String sequence, String model, long wwnn)
    {
        // The model is set only after convertData() has run. It takes no part in WWNN type
        // detection or sequence parsing.
        this(type, manufactureplant, sequence, wwnn);
        this.model = model;
    }

    /**
     * Constructs a new ESS.
     * @param type e.g. 1750
     * @param manufactureplant e.g. 03
     * @param sequence e.g. D74F0
     * @param wwnn e.g. 0010600ab820454f
     */
    public NIESSID(String type, String manufactureplant, String sequence, long wwnn)
    {
        this.type = type;
        this.manufactureplant = manufactureplant;
        this.sequence = sequence;
        this.wwnn = wwnn;
        // convertData() needs a non-null type and sequence. It calls methods on both before any
        // null check.
        convertData();
    }

    /**
     * Constructs a new ESS Definition from existing storage facility and image.
     * @param storageFacility the storage facility that this ESS belongs too
     * @param imageNumber the image for this ESS
     */
    public NIESSID(NIStorageFacilityID storageFacility, int imageNumber)
    {
        // This path skips convertData(). Type and plant are kept as given, with no length check.
        // The storage facility is set, so readObject() will not rebuild it.
        this.type = storageFacility.getType();
        this.manufactureplant = storageFacility.getManufacturePlant();
        this.sequence = storageFacility.getSequence();
        this.wwnn = storageFacility.getWWNN();
        this.storageFacility = storageFacility;
        // This must be assigned before the next line, because getSequence() reads imageNumber.
        this.imageNumber = imageNumber;
        this.sequence = getSequence();
    }

    /**
     * Constructs a new ESS.
     * @param mtms The Machine Type and Machine Serial Number in canonical form (OS_PPRC format).
     */
    public NIESSID(String mtms)
    {
        // A wwnn of 0 equals WWNN_UNKNOWN, so the type is not derived from the WWNN.
        this(mtms, 0);
    }

    /**
     * Constructs a new ESS.
     * @param mtms The Machine Type and Machine Serial Number in canonical form (OS_PPRC format).
     * @param wwnn world wide node number (0 if unknown).
     */
    public NIESSID(String mtms, long wwnn)
    {
        NIMtmsParser parser = new NIMtmsParser(mtms);
        this.type = parser.getType();
        this.manufactureplant = parser.getManufacturePlant();
        this.sequence = parser.getSequence();
        this.wwnn = wwnn;
        convertData();
    }

    /**
     * Gets the storage facility that this ESS belongs too
     * @return the storageFacilityID
     */
    public NIStorageFacilityID getStorageFacility()
    {
        return this.storageFacility;
    }

    /**
     * Gets the image number for this ESS
     * @return the image for this ESS (-1 means n/a)
     */
    public int getImageNumber()
    {
        return this.imageNumber;
    }

    /**
     * Gets the type (e.g. 1750) where this image is located in the storage facility
     * that contains this application instance.
     * @return the type of the device.
     */
    public String getType()
    {
        return type;
    }
    
    /**
     * Gets the model (e.g. 511) where this image is located in the storage facility
     * that contains this application instance.
     * @return the model of the device.
     */
    public String getModel()
    {
        return model;
    }

    /**
    * Gets the plant manufacture (e.g. 03) of this ess.
    * @return plant manufacture or "Unknown" if unknown
    */
   public String getManufacturePlant()
   {
       return manufactureplant;
   }

    /**
     * Gets the sequence of this ess, including the image number for a 2107.
     * @return the sequence or "Unknown" if unknown.
     */
    public String getSequence()
    {
        // The type must be non-null. Only a 2107 with a known image gets its sequence converted.
        // Every other case returns the field unchanged.
        if (this.type.equalsIgnoreCase(TYPE_2107) && this.imageNumber != IMAGE_UNKNOWN)
        {
            return NIMtmsParser.convertSFSequenceToEssSequence(sequence, imageNumber);
        }
        return sequence;
    }

    /**
     * Gets the world wide node number. AKA World wide node name (for the uninformed).
     * @return world wide node number (a long).
     */
    public long getWWNN()
    {
        return wwnn;
    }

    /**
     * Reformat the class into the classic OS_PPRC format.
     * @return print friendly string.
     */
    public String toString()
    {
        // For example, type 1750, plant 13 and sequence AB123 give "IBM.1750-13AB123".
        return "IBM." + type + "-" + manufactureplant + getSequence();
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
        // A null or an object of any other class, subclasses included, gives -1.
        int result = -1;
        if(o != null && getClass() == o.getClass())
        {
            NIESSID ess = (NIESSID) o;
            
            // Two 2107s are ordered by their storage facilities, which must be non-null, and then
            // by image number. Sequence and type are not compared.
            if(type.equals(TYPE_2107) && ess.type.equals(TYPE_2107))
            {
                result = storageFacility.compareTo(ess.storageFacility);
            }
            else
            {
                if(sequence != null && ess.sequence != null)
                {
                    // The operands are reversed, so sequences sort in descending order. A non-null
                    // sequence sorts before a null one.
                    result = ess.getSequence().compareTo(getSequence());
                }
                else if(sequence != null)
                {
                    result = -1;
                }
                else if(ess.sequence != null)
                {
                    result = 1;
                }

                if(result == 0)
                {
                    if(type != null && ess.type != null)
                    {
                        result = ess.type.compareTo(type);
                    }
                    else if(type != null)
                    {
                        result = -1;
                    }
                    else if(ess.type != null)
                    {
                        result = 1;
                    }
                }
            }

            if(result == 0)
            {
                // Image numbers break ties in ascending order, unlike the descending strings
                // above.
                result = imageNumber - ess.imageNumber;
            }
        }
        return result;
    }

    /**
     * Overrides <code>Object.hashCode()</code> to return an integer to support the use
     * of <code>NIESSID</code> as keys in <code>Hashtable</code> and <code>Map</code> classes.
     *
     * @return an integer based on the storage facility (2107) or the sequence and type, plus the image number and the class type.
     */
    public int hashCode()
    {
        // This uses the same fields as compareTo(): the storage facility for a 2107, otherwise
        // sequence and type, plus the image number. For a non-2107, sequence and type must be
        // non-null.
        int hashCode = 0 + imageNumber + getClass().hashCode();
        if(type.equals(TYPE_2107))
        {
            hashCode = (hashCode + storageFacility.hashCode());
        }
        else
        {
            hashCode = (hashCode + sequence.hashCode() + type.hashCode());
        }

        return (hashCode);
    }

    /**
     * Return true if the ess definition is considered valid / contains valid data.
     * @return valid true if ess data valid
     */
    public boolean isValid()
    {
        // Only the sequence is checked. An "Unknown" type still counts as valid.
        if (sequence != null && !sequence.equals(SEQUENCE_UNKNOWN))
        {
            return true;
        }
        return false;
    }

    /**
     * Gets the essID for the ess that this object belongs to.
     * @return this ess id
     */
    public NIESSID getESS()
    {
        return this;
    }

    /**
     * Returns true if this resource is part of an offline storage facility.
     * @return true if the ess is part of an offline storage facility.
     */
    public boolean isOffline()
    {
        boolean offline = false;
        
        // An ESS without a storage facility counts as online.
        if (storageFacility != null)
        {
            offline = storageFacility.isOffline();
        }
        
        return offline;
    }
    
    /**
     * Read an object from the ObjectInputStream.
     * @param s  the ObjectInputStream to read
     * @throws IOException if the stream cannot be read
     * @throws ClassNotFoundException if a serialized class cannot be found
     */
    private void readObject( ObjectInputStream s ) throws IOException, ClassNotFoundException
    {
        // convertData() reruns only when storageFacility comes back null. It then re-derives type,
        // image number, sequence and storage facility from the restored fields.
        s.defaultReadObject();
        
        //if the storage facility is not constructed yet then do it here.
        if (storageFacility == null)
        {
            convertData();
        }
    }
    
    /**
     * This method takes the wwnn and determines if this device is a 1750, 2107 or 2105.
     * This needs to be a public method so that the storagefacility can update its sf type to be the same.
     */
    public void convertTypeBasedOnWWNN()
    {
        // Only a 2105 or an unknown type with a known WWNN is reclassified. A 1750 or 2107 is
        // never changed here. The type must be non-null. If no range matches, the type stays as it
        // was.
        if ((type.equalsIgnoreCase(NIESSID.TYPE_2105) || type.equalsIgnoreCase(NIESSID.TYPE_UNKNOWN)) && wwnn != NIESSID.WWNN_UNKNOWN)
        {
            int wwnnLower = (int) (wwnn & LOWER_MASK);
            // For example, 0x500507630BFFC123 splits into upper 0x50050763 and lower 0x0BFFC123.
            // The casts keep the bits, so a half with bit 31 set becomes a negative int in the
            // signed comparisons below.
            int wwnnUpper = (int) ((wwnn & UPPER_MASK) >> 32);

            logger.debug_detailed("wwnnLower = " + wwnnLower + " wwnnUpper " + wwnnUpper);

            if (wwnnLower >= NIESSID.OS_PPRC_WWNN_RANGE_REEF_LOWER_LOW && wwnnLower <= NIESSID.OS_PPRC_WWNN_RANGE_REEF_UPPER_LOW
                    && wwnnUpper >= NIESSID.OS_PPRC_WWNN_RANGE_REEF_LOWER_HIGH && wwnnUpper <= NIESSID.OS_PPRC_WWNN_RANGE_REEF_UPPER_HIGH)
            {
                logger.debug_general("Is a 1750....");
                type = NIESSID.TYPE_1750;
            }
            else if (wwnnLower >= NIESSID.OS_PPRC_WWNN_RANGE_MEGAMOUTH_LOWER_LOW && wwnnLower <= NIESSID.OS_PPRC_WWNN_RANGE_MEGAMOUTH_UPPER_LOW
                    && wwnnUpper >= NIESSID.OS_PPRC_WWNN_RANGE_MEGAMOUTH_LOWER_HIGH && wwnnUpper <= NIESSID.OS_PPRC_WWNN_RANGE_MEGAMOUTH_UPPER_HIGH)
            {
                logger.debug_detailed("Is a 2107....");
                type = NIESSID.TYPE_2107;
            }
            else if (wwnnLower >= NIESSID.OS_PPRC_WWNN_RANGE_SILVERTIP_LOWER_LOW && wwnnLower <= NIESSID.OS_PPRC_WWNN_RANGE_SILVERTIP_UPPER_LOW
                    && wwnnUpper >= NIESSID.OS_PPRC_WWNN_RANGE_SILVERTIP_LOWER_HIGH && wwnnUpper <= NIESSID.OS_PPRC_WWNN_RANGE_SILVERTIP_UPPER_HIGH)
            {
                logger.debug_detailed("Is a 2105....");
                type = NIESSID.TYPE_2105;
            }
        }
    }
    
    /**
     * Parse the MTMS into its basic parts.
     */
    private void convertData()
    {
        // The type is settled first because the checks below depend on it. A 2107 takes its image
        // number from the last sequence character, and only a 2107 builds its own storage
        // facility.
        convertTypeBasedOnWWNN();
        
        // A type that is not exactly 4 characters, for example "21070", becomes "Unknown".
        if (type == null || type.length() != SIZEOF_TYPE)
        {
            type = TYPE_UNKNOWN;
        }

        // A plant must be exactly 2 characters, otherwise it becomes "Unknown".
        if (manufactureplant == null || manufactureplant.length() != SIZEOF_MFG_PLANT)
        {
            manufactureplant = POM_UNKNOWN;
        }

        // The length is read once, because the loop grows sequence. For example, "D74F" becomes
        // "0D74F". A longer sequence is left alone here and marked unknown below.
        int length = sequence.length();
        for (int i = 0; i < (SIZEOF_SEQUENCE - length); i++)
        {
            sequence = "0" + sequence;
        }
        
        if (sequence != null && sequence.length() <= SIZEOF_SEQUENCE)
        {
            if (this.type.equalsIgnoreCase(TYPE_2107))
            {
                // For a 2107, the last character of the padded 5-character sequence is a hex image
                // number, so "AB12A" gives 10. A non-hex character makes parseInt throw
                // NumberFormatException.
                String imageNumberString = sequence.substring(SIZEOF_SEQUENCE-1);
                imageNumber = Integer.parseInt(imageNumberString, 16);
            }
            else
            {
                //default "no image" for non-2107
                imageNumber = 1;
            }
        }
        else
        {
            // An over-long sequence is replaced by the unknown marker with image -1, so isValid()
            // returns false.
            sequence = SEQUENCE_UNKNOWN;
            imageNumber = IMAGE_UNKNOWN;
        }

        // For a 2107 with a known image, getSequence() rewrites the sequence through NIMtmsParser
        // together with imageNumber. Otherwise the sequence is unchanged.
        sequence = getSequence();
        //need to convert the sequence number into a storage facility sequence such as AB12A
        if (this.type.equalsIgnoreCase(TYPE_2107))
        {
            String sfSequence = NIMtmsParser.convertEssSequenceToSFSequence(sequence);
            // This constructor creates its own NIESSID with image 1, so the facility's getESS() is
            // a separate object, not this one.
            this.storageFacility = new NIStorageFacilityID(type, manufactureplant, sfSequence, wwnn);
        }
        else
        {
            // A non-2107 facility wraps this very instance, so its getESS() returns this.
            this.storageFacility = new NIStorageFacilityID(this);
        }
    }
}
