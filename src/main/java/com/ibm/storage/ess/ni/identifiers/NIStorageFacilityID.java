package com.ibm.storage.ess.ni.identifiers;

import com.ibm.storage.ess.ni.util.NIMtmsParser;

/**
 * The super type (storage facility) that defines the class for the IBM storage facility
 *
 * IBM.<type>-<manufacturPlant><sequence>
 *
 */
public class NIStorageFacilityID extends NIResourceID
{
    // ---------------------------------------------------------------
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** Constant for IBM */
    public static final String IBM_MANUFACTURER = "IBM";
    
    /** Constant for unknown wwnn */
    public static final long WWNN_UNKNOWN = 0;

    /** MTMS Field - the type. */
    private String type;
    
    /** MTMS Field - the manufacture plant. */
    private String manufactureplant;
    
    /** MTMS Field - the sequence. */
    private String sequence;

    /**
     * World Wide Node Number of this resource (could be 0 if unknown).
     */
    private long wwnn;
    
    /** The storage plex id if this storage facility is offline */
    private NIStoragePlexID offlinePlexID;
    
    /** The essID for this storage facility */
    private NIESSID essID;
    
    // ---------------------------------------------------------------

    /**
     * Constructs a new StorageFacility.
     * @param type e.g. 1750
     * @param manufactureplant e.g. 03
     * @param sequence e.g. DEF22
     * @param wwnn The wwnn of the first cec in this storage facility
     */
    public NIStorageFacilityID(String type, String manufactureplant, String sequence, long wwnn)
    {
        this.type = type;
        this.manufactureplant = manufactureplant;
        this.sequence = sequence;
        this.wwnn = wwnn;
        this.offlinePlexID = null;
        // NIESSID(this, 1) reads type, plant, sequence and WWNN from this object, so they must be
        // assigned first. The new ESS has image 1 and points back to this facility.
        this.essID = new NIESSID(this, 1);
    }
    
    /**
     * Constructor which determines its basic information from the ESS
     * @param essID
     */
    public NIStorageFacilityID(NIESSID essID)
    {
        // For a 2107 with a known image, getSequence() returns the converted ESS sequence. For
        // other types it returns the stored field.
        this.type = essID.getType();
        this.manufactureplant = essID.getManufacturePlant();
        this.sequence = essID.getSequence();
        this.wwnn = essID.getWWNN();
        this.offlinePlexID = null;
        this.essID = essID;
    }

    
    /**
     * Constructs a new StorageFacility.
     * @param mtms The Machine Type and Machine Serial Number in canonical form (OS_PPRC format).
     */
    public NIStorageFacilityID(String mtms)
    {
        NIMtmsParser parser = new NIMtmsParser(mtms);
        this.type = parser.getType();
        this.manufactureplant = parser.getManufacturePlant();
        this.sequence = parser.getSequence();
        // The WWNN is unknown on this path.
        this.wwnn = WWNN_UNKNOWN;
        new NIStorageFacilityID(type, manufactureplant, sequence, wwnn);
        // Like the four-argument constructor, this links a new ESS with image 1 back to this
        // facility.
        this.essID = new NIESSID(this, 1);
    }
    
    /**
     * Constructs a new StorageFacility that is part of an offline storage plex.
     * @param type e.g. 1750
     * @param manufactureplant e.g. 03
     * @param sequence = 11V0A
     * @param wwnn The wwnn of this storage facility
     * @param offlinePlexID - the offline plex id (~sequence).
     */
    public NIStorageFacilityID(String type, String manufactureplant, String sequence, long wwnn, NIStoragePlexID offlinePlexID)
    {
        this.type = type;
        this.manufactureplant = manufactureplant;
        this.sequence = sequence;
        this.wwnn = wwnn;
        // essID is never set here, so getESS() returns null for a facility built this way.
        this.offlinePlexID = offlinePlexID;
    }

    /**
     * Constructs a new StorageFacility that is part of an offline storage plex.
     * @param essID - the essID of the given storage facility (required so that this storage facility can be in the storage plex).
     * @param offlinePlexID - the offline plex id (~sequence).
     */
    public NIStorageFacilityID(NIESSID essID, NIStoragePlexID offlinePlexID)
    {
        this.type = essID.getType();
        this.manufactureplant = essID.getManufacturePlant();
        this.sequence = essID.getSequence();
        this.wwnn = essID.getWWNN();
        this.offlinePlexID = null;
        this.essID = essID;
        this.offlinePlexID = offlinePlexID;
    }
    
    /**
     * Gets the manufacturer of this storage facility.
     * @return the manufacturer.
     */
    public String getManufacturer()
    {
        // This is constant whatever the fields hold.
        return IBM_MANUFACTURER;
    }
    
    /**
     * Gets the type (e.g. 1750) where this sequnce is located.
     * @return the type of the device.
     */
    public String getType()
    {
        return this.type;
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
     * Gets the storage facility sequence - id
     * @return sequence
     */
    public String getSequence()
    {
        return sequence;
    }

    /**
     * Gets the world wide node number.
     * @return world wide node number (a long).
     */
    public long getWWNN()
    {
        return wwnn;
    }

    /**
     * Gets the storage plex id if this storage facility is offline or null.
     * @return the offline storage plex id
     */
    public NIStoragePlexID getStoragePlex()
    {
        return offlinePlexID;
    }

    /**
     * Sets the sequence.  Used to update sequence if containing ESS must change it.
     * @param sequence new sequence
     */
    public void setSequence(String sequence)
    {
        // The sequence feeds hashCode() and compareTo(). Changing it while the object is a key in
        // a hash collection makes that entry unreachable.
        this.sequence = sequence;
    }

    
    /**
     * Reformat the class into the classic OS_PPRC format.
     * @return print friendly string.
     */
    public String toString()
    {
        // This reads the stored sequence with no conversion. For example, type 1750, plant 13 and
        // sequence AB123 give "IBM.1750-13AB123".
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
        // A null or an object of any other class gives -1. Plant, WWNN and plex are not compared,
        // so facilities differing only in those compare as 0.
        int result = -1;
        if(o != null && getClass() == o.getClass())
        {
            NIStorageFacilityID sf = (NIStorageFacilityID) o;

            if(sequence != null && sf.sequence != null)
            {
                // The operands are reversed, so sequences sort in descending order, with the type
                // as tie-breaker.
                result = sf.sequence.compareTo(sequence);
            }
            else if(sequence != null)
            {
                result = -1;
            }
            else if(sf.sequence != null)
            {
                result = 1;
            }

            if(result == 0)
            {
                if(type != null && sf.type != null)
                {
                    result = sf.type.compareTo(type);
                }
                else if(type != null)
                {
                    result = -1;
                }
                else if(sf.type != null)
                {
                    result = 1;
                }
            }
        }

        return result;
    }

    /**
     * Overrides <code>Object.hashCode()</code> to return an integer to support the use
     * of <code>NIStorageFacilityID</code> as keys in <code>Hashtable</code> and <code>Map</code> classes.
     *
     * @return an integer based on the hashcode of the sequence and type values plus the class type.
     */
    public int hashCode()
    {
        // A null sequence or type adds 0, as compareTo() accepts them. These are the same fields
        // compareTo() uses.
        return ((sequence == null ? 0 : sequence.hashCode()) + (type == null ? 0 : type.hashCode()) + getClass().hashCode());
    }

    /**
     * Returns the ess id for this storage facility.
     * @return this ess id
     */
    public NIESSID getESS()
    {
        return essID;
    }
    
    /**
     * Returns true if this resource is part of an offline storage facility.
     * @return true if the storage facility is offline (offlineplex id is non null).
     */
    public boolean isOffline()
    {
        // Being offline depends only on whether a plex ID was given.
        return offlinePlexID != null;
    }
}
