package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a field replaceable unit (FRU): the enclosure it sits in, its location
 * code, serial number and FRU type (the application.resource interface of the FRU).
 *
 * IBM.<type>-<manufacturPlant><sequence>/enclosure:<t>.<m>.<s>/fru:<location>
 */
public class NIFRUID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS the FRU belongs to. */
    private NIESSID ess;

    /** The enclosure the FRU sits in. */
    private NIEnclosureID enclosureID;

    /** The FRU identifier (functional location) within its enclosure. */
    private String fruId;

    /** The location code. */
    private String locationCode;

    /** The serial number. */
    private String serialNumber;

    /** The part number. */
    private String partNumber;

    /** The FRU interface, e.g. NIStorageDeviceFRU. */
    private Class type;

    /**
     * Construct a FRU identifier from the machine type, model and serial of the FRU's enclosure.
     * @param ess the ESS the FRU belongs to
     * @param type machine type of the enclosure
     * @param model machine model of the enclosure
     * @param serial serial number
     * @param locationCode location code
     * @param functionalLocation functional location (the FRU identifier)
     * @param partNumber part number
     * @param fruType the FRU interface
     */
    public NIFRUID(NIESSID ess, String type, String model, String serial, String locationCode,
                   String functionalLocation, String partNumber, Class fruType)
    {
        this.ess = ess;
        this.enclosureID = new NIEnclosureID(ess, type, model, serial);
        this.serialNumber = serial;
        this.locationCode = locationCode;
        this.fruId = functionalLocation;
        this.partNumber = partNumber;
        this.type = fruType;
    }

    /**
     * Construct a FRU identifier within a known enclosure.
     * @param enclosureID the enclosure the FRU sits in
     * @param fruId the FRU identifier within the enclosure
     * @param serialNumber serial number
     * @param partNumber part number
     * @param fruType the FRU interface
     */
    public NIFRUID(NIEnclosureID enclosureID, String fruId, String serialNumber, String partNumber,
                   Class fruType)
    {
        this.ess = (enclosureID == null) ? null : enclosureID.getESS();
        this.enclosureID = enclosureID;
        this.fruId = fruId;
        this.serialNumber = serialNumber;
        this.partNumber = partNumber;
        this.type = fruType;
    }

    public NIEnclosureID getEnclosureID()
    {
        return enclosureID;
    }

    public String getLocationCode()
    {
        return locationCode;
    }

    public void setLocationCode(String locationCode)
    {
        this.locationCode = locationCode;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    public void setPartNumber(String partNumber)
    {
        this.partNumber = partNumber;
    }

    /**
     * Sets the FRU interface this ID belongs to.
     * @param fruType e.g. NIStorageDeviceFRU.class
     */
    public void setType(Class fruType)
    {
        this.type = fruType;
    }

    /**
     * Gets the essID for this FRU.
     * @return the ess ID side of the equation
     */
    public NIESSID getESS()
    {
        return ess;
    }

    /**
     * Orders by enclosure, FRU identifier, location code, serial number and FRU type; an object of
     * another class gives -1.
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer.
     */
    public int compareTo(Object o)
    {
        int result = -1;
        if (o != null && getClass() == o.getClass())
        {
            NIFRUID other = (NIFRUID) o;
            if (enclosureID == null || other.enclosureID == null)
            {
                result = (enclosureID == null ? 1 : 0) - (other.enclosureID == null ? 1 : 0);
            }
            else
            {
                result = enclosureID.compareTo(other.enclosureID);
            }
            if (result == 0)
            {
                result = key().compareTo(other.key());
            }
        }
        return result;
    }

    /**
     * @return the fields compared after the enclosure, as one string.
     */
    private String key()
    {
        return fruId + "\u0000" + locationCode + "\u0000" + serialNumber + "\u0000"
               + (type == null ? null : type.getName());
    }

    /**
     * @return an integer based on the compared fields plus the class type.
     */
    public int hashCode()
    {
        return (enclosureID == null ? 0 : enclosureID.hashCode()) + key().hashCode() + getClass().hashCode();
    }

    /**
     * @return the enclosure followed by "/fru:" and the location code (or the FRU identifier).
     */
    public String toString()
    {
        return enclosureID + "/fru:" + (locationCode != null ? locationCode : fruId);
    }
}
