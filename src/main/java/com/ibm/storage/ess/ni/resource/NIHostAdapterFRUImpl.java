package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIHostAdapterFRU;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/** This class is used to define a host adapter FRU defined in storage server. */
public class NIHostAdapterFRUImpl extends NIFRUImpl implements NIHostAdapterFRU
{
    private static final long serialVersionUID = 1L;

    /** The enclosure identifier associated with the ess server. */
    protected NIEnclosureID enclosureID;

    /** The logical name for the Host Adapter FRU. */
    protected String logicalName;

    /**
     * A code that indicates whether or not this I/O port supports fastload for tape devices and response times.
     */
    protected boolean fastLoadSupported;

    /** Fru Enclosure Number for the ess server. */
    protected int fruEnclosureNumber;

    /** The feature code for the FRU. */
    protected String featureCode;

    /** The hardware unique ids. */
    protected int[] interfaceID;

    /** Number of ports on the fru. */
    protected String numberOfPorts;

    /** Manufacturer number of the FRU. */
    protected String mfgNumber;

    /** Flag indicating if CUIR is supported on this fru. */
    protected boolean cuirSupported;

    /** fenced indicator. */
    protected boolean fenced;

    /**
     * Constructor to create the objects with the parameters.
     * 
     * @param pnid
     *            NIFRUID
     * @param plocation
     *            String
     * @param prackNumber
     *            int
     * @param pstate
     *            int
     * @param pfruEnclosureNumber
     *            int
     * @param pfeatureCode
     *            String
     * @param ppiid
     *            int[]
     */
    public NIHostAdapterFRUImpl(NIFRUID pnid, String plocation, int prackNumber, int pstate, int pfruEnclosureNumber,
            String pfeatureCode, int[] ppiid, int rackNumber)
    {
        // The given NIFRUID is passed on and later retagged by setType, so the caller's ID object
        // changes too.
        super(pnid, plocation, prackNumber, pstate);
        fruEnclosureNumber = pfruEnclosureNumber;
        featureCode = pfeatureCode;
        interfaceID = ppiid;
        // Fields that this form takes no value for start as null or false.
        numberOfPorts = null;
        mfgNumber = null;
        fastLoadSupported = false;
        cuirSupported = false;
        fenced = false;

        // Tags the ID with NIHostAdapterFRU as its type. Every constructor does this after the
        // fields are set.
        if (pnid != null) pnid.setType(NIHostAdapterFRU.class);
    }

    /**
     * Constructor to create the objects with the parameters.
     * 
     * @param pnid
     *            NIFRUID
     * @param plocation
     *            String
     * @param prackNumber
     *            int
     * @param pstate
     *            int
     * @param pfruEnclosureNumber
     *            int
     * @param pfeatureCode
     *            String
     * @param ppiid
     *            int[]
     */
    public NIHostAdapterFRUImpl(NIFRUID pnid, String plocation, int prackNumber, int pstate, int pfruEnclosureNumber,
            String pfeatureCode, int[] ppiid)
    {
        super(pnid, plocation, prackNumber, pstate);
        fruEnclosureNumber = pfruEnclosureNumber;
        featureCode = pfeatureCode;
        interfaceID = ppiid;
        numberOfPorts = null;
        mfgNumber = null;
        fastLoadSupported = false;
        cuirSupported = false;
        fenced = false;

        if (pnid != null) pnid.setType(NIHostAdapterFRU.class);
    }

    /** Empty constructor. */
    public NIHostAdapterFRUImpl()
    {
        super();
        // Tagged only when an ID is present; super() sets none.
        if (id != null)
            id.setType(NIHostAdapterFRU.class);
    }

    /**
     * Constructor to create the objects with the parameters.
     * 
     * @param pnid
     *            NIFRUID
     * @param plocation
     *            String
     * @param prackNumber
     *            int
     * @param pstate
     *            int
     * @param pfruEnclosureNumber
     *            int
     * @param pfeatureCode
     *            String
     * @param ppiid
     *            int[]
     */

    public NIHostAdapterFRUImpl(NIFRUID pnid, String plocation, int prackNumber, int pstate, int pfruEnclosureNumber,
            String pfeatureCode, int[] ppiid, int rackNumber, String portsAvail, String mfgNum, boolean fastLoad,
            boolean cuirSupport, boolean isFenced)
    {
        // This form takes every optional field as a parameter instead of the null and false
        // defaults.
        super(pnid, plocation, prackNumber, pstate);
        fruEnclosureNumber = pfruEnclosureNumber;
        featureCode = pfeatureCode;
        interfaceID = ppiid;
        numberOfPorts = portsAvail;
        mfgNumber = mfgNum;
        fastLoadSupported = fastLoad;
        cuirSupported = cuirSupport;
        fenced = isFenced;

        if (pnid != null) pnid.setType(NIHostAdapterFRU.class);
    }

    /**
     * Constructor to create the objects with the parameters.
     * 
     * @param pnid
     *            NIFRUID
     * @param plocation
     *            String
     * @param prackNumber
     *            int
     * @param pstate
     *            int
     * @param pfruEnclosureNumber
     *            int
     * @param pfeatureCode
     *            String
     * @param ppiid
     *            int[]
     * @param portsAvail String
     * @param mfgNum MFG number of the fru
     * @param fastLoad FastLoad Supported flag
     * @param cuirSupport CUIR supported flag
     * @param isFenced Fence flag 
     */

    public NIHostAdapterFRUImpl(NIFRUID pnid, String plocation, int prackNumber, int pstate, int pfruEnclosureNumber,
            String pfeatureCode, int[] ppiid, String portsAvail, String mfgNum, boolean fastLoad, boolean cuirSupport,
            boolean isFenced)
    {
        // Delegates to the seven-argument constructor, which applies the defaults and the type
        // tag. The optional fields are then assigned from the parameters.
        this(pnid, plocation, prackNumber, pstate, pfruEnclosureNumber, pfeatureCode, ppiid);
        fruEnclosureNumber = pfruEnclosureNumber;
        featureCode = pfeatureCode;
        interfaceID = ppiid;
        numberOfPorts = portsAvail;
        mfgNumber = mfgNum;
        fastLoadSupported = fastLoad;
        cuirSupported = cuirSupport;
        fenced = isFenced;

        if (pnid != null) pnid.setType(NIHostAdapterFRU.class);
    }

    /**
     * The Fru Enclosure Number for this host adapter fru.
     * 
     * @return Integer value indicating the fru enclosure number.
     */
    public int getFRUEnclosureNumber()
    {
        return this.fruEnclosureNumber;
    }

    /**
     * The feature code for the host adapter fru.
     * 
     * @return String containing the feature code value.
     */
    public String getFeatureCode()
    {
        return this.featureCode;
    }

    /**
     * The Hardware Unique Identifiers for this host adapter fru.
     * 
     * @return Array of the hardware identifiers.
     */
    public int[] getInterfaceID()
    {
        // Returns the stored array itself, not a copy. It may be null.
        return this.interfaceID;
    }

    /**
     * The Fru Enclosure Number for this fru.
     * 
     * @param pfruEnclosureNumber The Fru Enclosure Number for this fru
     */
    public void setFRUEnclosureNumber(int pfruEnclosureNumber)
    {
        // Frame 0 of a fresh stack trace is this method, so "setFRUEnclosureNumber" is recorded as
        // changed.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.fruEnclosureNumber = pfruEnclosureNumber;
    }

    /**
     * Sets the feature code value.
     * 
     * @param pfeatureCode The feature code value.
     */
    public void setFeatureCode(String pfeatureCode)
    {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.featureCode = pfeatureCode;
    }

    /**
     * Sets the hardware unique Identifier for this host adapter fru.
     * 
     * @param piid An array of ids
     */
    public void setInterfaceID(int[] piid)
    {
        // Records "setInterfaceID" as changed. The array is stored as given.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.interfaceID = piid;
    }
    
    /**
     * The enclosure identifier of the {@code NIEnclosureID} type associated with this FRU.
     * @return The enclosure identifier associated with this FRU.
     */
    public NIEnclosureID getEnclosureID()
    {
        // No constructor sets this, so it is null until setEnclosureID is called.
        return this.enclosureID;
    }

    /**
     * A code that indicates whether or not this I/O port supports fastload for tape devices and response times.
     * @return True if this I/O Port supports fastload.
     */
    public boolean getFastLoadSupported()
    {
        return this.fastLoadSupported;
    }

    /** @return The logical name for the Host Adapter FRU. */
    public String getLogicalName()
    {
        return this.logicalName;
    }
    /**
     * The enclosure identifier of the {@code NIEnclosureID} type associated with this FRU.
     * @param EnclosureID The enclosure identifier associated with this FRU.
     */
    public void setEnclosureID(NIEnclosureID EnclosureID)
    {
        // Records "setEnclosureID" as changed. getEssId depends on this value.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.enclosureID = EnclosureID;
    }
    
    /**
     * Returns the ESS identifier that the host adapter is part of.
     * @return NIESSID - The ess identifier for this host adapter fru.
     */
    public NIESSID getEssId()
    {
        // This throws NullPointerException until setEnclosureID has supplied a non-null enclosure.
        return this.enclosureID.getESS();
    }
    
    /**
     * A code that indicates whether or not this I/O port supports fastload for tape devices and response times.
     * @param set Set to true to enable the fastload feature.
     */
    public void setFastLoadSupported(boolean set)
    {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.fastLoadSupported = set;
    }
    

    /**
     * Logical name associated with the fru.
     * 
     * @param logicalName
     *            Logical name associated with the fru.
     */
    public void setLogicalName(String logicalName)
    {
        // Records "setLogicalName" as changed before the name is stored.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.logicalName = logicalName;

    }

    /**
     * Returns number of ports on the fru.
     * 
     * @return Number of ports on the fru.
     */
    public String getNumberOfPorts()
    {
        // This is null unless the twelve- or thirteen-argument constructor supplied it. The value
        // is text, not a number.
        return numberOfPorts;
    }

    /**
     * Returns manufacturer number of fru.
     * 
     * @return manufacturer number of fru.
     */
    public String getMfgNumber()
    {
        return mfgNumber;
    }

    
    /**
     * Returns whether this host adapter fru is capable of CUIR(Control Unit Initiated Reconfiguration).
     * 
     * @return whether this host adapter fru is capable of CUIR.
     */
    public boolean getCUIRSupported()
    {
        return cuirSupported;
    }

    /**
     * Set whether this host adapter fru is capable of CUIR.
     * 
     * @param pset  Boolean indicating if cuir is supported. True indicates that the fru supports cuir.
     */
    public void setCUIRSupported(boolean pset)
    {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.cuirSupported = pset;
    }

    
    /**
     * Returns whether this host adapter fru is fenced.
     * @return whether this host adapter fru is fenced.
     */
    public boolean isFenced()
    {
        // Only the constructors set this flag. The constructors without the isFenced parameter
        // leave it false.
        return fenced;
    }
    /**
     * The class will return all the data for the instance.
     * 
     * @return The formated data from all of the data members
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("NIHostAdapterFRU: [");

        // A null interfaceID stays null and prints as "interfaceID = null".
        String tempString = null;
        if (interfaceID != null)
        {
            int i;
            tempString = "[";
            // This joins all but the last element. For {2, 4, 6} the loop builds "[2, 4, ".
            for (i = 0; i < (interfaceID.length - 1); i++)
            {
                tempString = tempString + interfaceID[i] + ", ";
            }
            // An empty array skips this step and yields "[]". Otherwise i equals length-1, so the
            // last element is added.
            if (interfaceID.length != 0) 
               tempString = tempString + interfaceID[i];
           
            tempString = tempString + "]";
        }
        // Location is not printed here, unlike the enclosure classes.
        buffer.append("id = " + id + ", ");
        buffer.append("rackNumber = " + rackNumber + ", ");
        buffer.append("state = " + state + ", ");
        buffer.append("enclosureID = " + enclosureID + ", ");
        buffer.append("logicalName = " + logicalName + ", ");
        buffer.append("fastLoadSupported = " + fastLoadSupported + ", ");
        buffer.append("fruEnclosureNumber = " + fruEnclosureNumber + ", ");
        buffer.append("featureCode = " + featureCode + ", ");
        buffer.append("interfaceID = " + tempString + ", ");
        buffer.append("numberOfPorts = " + numberOfPorts + ", ");
        buffer.append("mfgNumber = " + mfgNumber + ", ");
        buffer.append("cuirSupported = " + cuirSupported + ", ");
        buffer.append("fenced = " + fenced + "]");
    
        
        return buffer.toString();
    }
}
