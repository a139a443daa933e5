package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIStorageEnclosure;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

import java.lang.reflect.Field;

/**
 * This class implements the NIStorageEnclosure interface.
 * It is specific to a two-cluster ESS device.
 *
 */
public class NIStorageEnclosureImpl extends NIEnclosureImpl implements NIStorageEnclosure {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier unreadable by
     * this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * service state of this storage enclosure.
     *
     * @serial
     */
    protected int serviceState;

    /**
     * internal sequence number for the StorageEnclosure.
     *
     * @serial
     */
    protected int enclosureNumber;

    /**
     * enclosure feature code.
     *  1 - primary enclosure for BPC cluster 1
     *  2 - secondary enclosure for BPC cluster 1
     *  3 - primary enclosure for BPC cluster 2
     *  4 - secondary enclosure for BPC cluster 2.
     *
     * @serial
     */
    protected String featureCode;

    /**
     * array of interface IDs that are present for this storage enclosure.
     * The first 4 bytes are the Query Characteristics Response (QCR) Models bytes
     * aligned on 4-byte boundaries.  The next 4 bytes are the device's Model number
     * aligned on a 4-byte boundary as well.  And finlly, the last 4 bytes are the
     * Type of Self Describing Data (SDD) Format aligned on a 4-byte bundary.
     *
     * @serial
     */
    protected int[] interfaceIDs;

    /**
     * interface address for this storage enclosure.
     *
     * @serial
     */
    protected int interfaceAddress;

    /**
     * Number of StorageDevice slots per loop for the enclosure.
     *
     * @serial
     */
    protected int numStorageDeviceSlots;

    /**
     * number of StorageDevices associated with this StorageEnclosure.
     *
     * @serial
     */
    protected int numStorageDevices;

    /**
     * alert indicator.
     *
     * @serial
     */
    protected int alertIndicator;

    /**
     * front indicator.
     *
     * @serial
     */
    protected int frontIndicator;

    /**
     * rear indicator.
     *
     * @serial
     */
    protected int rearIndicator;

    /**
     * extended enclosure indicator.
     *
     * @serial
     */
    protected int extEnclosureIndicator;

    /**
     * part number.
     *
     * @serial
     */
    protected String partNumber;

    /**
     * serial number.
     *
     * @serial
     */
    protected String serialNumber;

    /**
     * state of the specified fru in the enclosure.
     *
     * @serial
     */
    protected int state;

    /**
     * Constructor
     *
     * @param id
     * @param enclosureNumber
     * @param featureCode
     * @param interfaceAddress
     * @param numStorageDeviceSlots
     * @param numStorageDevices
     */
    public NIStorageEnclosureImpl(NIEnclosureID id,
                                  String location,
                                  int rackNumber,
                                  String eCLevel,
                                  int enclosureNumber,
                                  String featureCode,
                                  int[] interfaceIDs,
                                  int interfaceAddress,
                                  int numStorageDeviceSlots,
                                  int numStorageDevices) {
        // Uses the base constructor keyed by an enclosure ID. The NIFRUID constructor further down
        // uses the other base constructor. This constructor never sets state, so state keeps its
        // default of 0 here and in every constructor that delegates here without a state argument.
        super(id, location, rackNumber, eCLevel);
        this.enclosureNumber = enclosureNumber;
        this.featureCode = featureCode;
        this.interfaceIDs = interfaceIDs;
        this.interfaceAddress = interfaceAddress;
        this.numStorageDeviceSlots = numStorageDeviceSlots;
        this.numStorageDevices = numStorageDevices;
        // Indicators, service state, part number and serial number start at 0 or null. The longer
        // constructors replace these values after delegating here.
        alertIndicator = 0;
        frontIndicator = 0;
        rearIndicator = 0;
        extEnclosureIndicator = 0;
        serviceState = 0;
        partNumber = null;
        serialNumber = null;
    }

    /**
     * Leaves every field declared here at its Java default, 0 or null, and runs the superclass
     * no-argument constructor.
     */
    public NIStorageEnclosureImpl() {}

    /**
     * Constructor
     *
     * @param id
     * @param enclosureNumber
     * @param featureCode
     * @param interfaceAddress
     * @param numStorageDeviceSlots
     * @param numStorageDevices
     * @param alertIndicator
     * @param frontIndicator
     * @param rearIndicator
     * @param extEnclosureIndicator
     * @param serviceState
     * @param partNumber
     * @param serialNumber
     */
    public NIStorageEnclosureImpl(NIEnclosureID id,
                                  String location,
                                  int rackNumber,
                                  String eCLevel,
                                  int enclosureNumber,
                                  String featureCode,
                                  int[] interfaceIDs,
                                  int interfaceAddress,
                                  int numStorageDeviceSlots,
                                  int numStorageDevices,
                                  int alertIndicator,
                                  int frontIndicator,
                                  int rearIndicator,
                                  int extEnclosureIndicator,
                                  int serviceState,
                                  String partNumber,
                                  String serialNumber) {
        // Delegation runs first, so each extra argument overwrites the default the ten-argument
        // constructor set. state stays 0.
        this(id,location,rackNumber,eCLevel,enclosureNumber, featureCode, interfaceIDs, interfaceAddress, numStorageDeviceSlots, numStorageDevices );
        this.alertIndicator = alertIndicator;
        this.frontIndicator = frontIndicator;
        this.rearIndicator = rearIndicator;
        this.extEnclosureIndicator = extEnclosureIndicator;
        this.serviceState = serviceState;
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
    }

    /**
     * Constructor
     *
     * @param id
     * @param enclosureNumber
     * @param featureCode
     * @param interfaceAddress
     * @param numStorageDeviceSlots
     * @param numStorageDevices
     * @param alertIndicator
     * @param frontIndicator
     * @param rearIndicator
     * @param extEnclosureIndicator
     * @param serviceState
     * @param partNumber
     * @param serialNumber
     * @param state
     */
    public NIStorageEnclosureImpl(NIEnclosureID id,
                                  String location,
                                  int rackNumber,
                                  String eCLevel,
                                  int enclosureNumber,
                                  String featureCode,
                                  int[] interfaceIDs,
                                  int interfaceAddress,
                                  int numStorageDeviceSlots,
                                  int numStorageDevices,
                                  int alertIndicator,
                                  int frontIndicator,
                                  int rearIndicator,
                                  int extEnclosureIndicator,
                                  int serviceState,
                                  String partNumber,
                                  String serialNumber,
                                  int state) {

        // Same as the seventeen-argument form, except that state is also taken from the caller.
        this(id,location,rackNumber,eCLevel,enclosureNumber, featureCode, interfaceIDs, interfaceAddress, numStorageDeviceSlots, numStorageDevices );
        this.alertIndicator = alertIndicator;
        this.frontIndicator = frontIndicator;
        this.rearIndicator = rearIndicator;
        this.extEnclosureIndicator = extEnclosureIndicator;
        this.serviceState = serviceState;
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
        this.state = state;
    }

    /** Constructor
     * @param fruId
     * @param enclosureNumber
     * @param featureCode
     * @param interfaceAddress
     * @param numStorageDeviceSlots
     * @param numStorageDevices           
     * @param alertIndicator
     * @param frontIndicator
     * @param rearIndicator
     * @param extEnclosureIndicator
     * @param serviceState
     * @param partNumber
     * @param serialNumber
     * @param state
     */
    public NIStorageEnclosureImpl(NIFRUID fruId,
                                  String location,
                                  int rackNumber,
                                  String eCLevel,
                                  int enclosureNumber,
                                  String featureCode,
                                  int[] interfaceIDs,
                                  int interfaceAddress,
                                  int numStorageDeviceSlots,
                                  int numStorageDevices,
                                  int alertIndicator,
                                  int frontIndicator,
                                  int rearIndicator,
                                  int extEnclosureIndicator,
                                  int serviceState,
                                  String partNumber,
                                  String serialNumber,
                                  int state) {

        // Takes a FRU ID instead of an enclosure ID and so calls a different base constructor. It
        // sets the same fields as the eighteen-argument constructor that takes an NIEnclosureID.
        super(fruId,location,rackNumber,eCLevel);
        this.enclosureNumber = enclosureNumber;
        this.featureCode = featureCode;
        this.interfaceIDs = interfaceIDs;
        this.interfaceAddress = interfaceAddress;
        this.numStorageDeviceSlots = numStorageDeviceSlots;
        this.numStorageDevices = numStorageDevices;
        this.alertIndicator = alertIndicator;
        this.frontIndicator = frontIndicator;
        this.rearIndicator = rearIndicator;
        this.extEnclosureIndicator = extEnclosureIndicator;
        this.serviceState = serviceState;
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
        this.state = state;
    }

    /**
     * Constructor
     *
     * @param id
     * @param enclosureNumber
     * @param featureCode
     * @param interfaceAddress
     * @param numStorageDeviceSlots
     * @param numStorageDevices
     * @param serviceState
     */
    public NIStorageEnclosureImpl(NIEnclosureID id,
                                  String location,
                                  int rackNumber,
                                  String eCLevel,
                                  int enclosureNumber,
                                  String featureCode,
                                  int[] interfaceIDs,
                                  int interfaceAddress,
                                  int numStorageDeviceSlots,
                                  int numStorageDevices,
                                  int serviceState) {
        // Only serviceState is replaced. The indicators, part number and serial number keep the
        // defaults from the delegate.
        this(id,location,rackNumber,eCLevel,enclosureNumber, featureCode, interfaceIDs, interfaceAddress, numStorageDeviceSlots, numStorageDevices );
        this.serviceState = serviceState;
    }
    /**
     * @return the enclosure number.
     */
    public int getEnclosureNumber() {
        return enclosureNumber;
    }

    /**
     * @return the feature code.
     */
    public String getFeatureCode() {
        return featureCode;
    }

    /**
     * @return the interface IDs supported by Storage Enclosure.
     * The first 4 bytes are the Query Characteristics Response (QCR) Models bytes
     * aligned on 4-byte boundaries.  The next 4 bytes are the device's Model number
     * aligned on a 4-byte boundary as well.  And finlly, the last 4 bytes are the
     * Type of Self Describing Data (SDD) Format aligned on a 4-byte bundary.
     */
    public int[] getInterfaceIDs() {
        // Returns the stored array itself, so a caller that changes an element changes this
        // object.
        return interfaceIDs;
    }

    /**
     * @return the interface address of the enclosure.
     */
    public int getInterfaceAddress() {
        return interfaceAddress;
    }

    /**
     * @return the number of storage device slots per loop for enclosure.
     */
    public int getNumStorageDeviceSlots() {
        return numStorageDeviceSlots;
    }

    /**
     * @return the number of storage devices associated with the enclosure.
     */
    public int getNumStorageDevices() {
        return numStorageDevices;
    }

    /**
     * This method modifies the enclosure number of the NIStorageEnclosure.
     *
     * @param enclosureNumber
     */
    public void setEnclosureNumber(int enclosureNumber) {
        // Element 0 of the stack trace is the method that created the Exception, so this records
        // the name "setEnclosureNumber". The call must stay directly inside the setter: inside a
        // helper it would record the helper's name. Every setter below follows the same pattern
        // and records its own name.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.enclosureNumber = enclosureNumber;
    }

    /**
     * This method modifies the feature code of the NIStorageEnclosure.
     *
     * @param featureCode
     */
    public void setFeatureCode(String featureCode) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.featureCode = featureCode;
    }

    /**
     * This method modifies the interface IDs of the Storage Enclosure.
     * The first 4 bytes are the Query Characteristics Response (QCR) Models bytes
     * aligned on 4-byte boundaries.  The next 4 bytes are the device's Model number
     * aligned on a 4-byte boundary as well.  And finlly, the last 4 bytes are the
     * Type of Self Describing Data (SDD) Format aligned on a 4-byte bundary.
     *
     * @param interfaceIDs
     */
    public void setInterfaceIDs(int[] interfaceIDs) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        // Keeps the caller's array by reference; no copy is made.
        this.interfaceIDs = interfaceIDs;
    }

    /**
     * This method modifies the interface address of the enclosure.
     *
     * @param interfaceAddress
     */
    public void setInterfaceAddress(int interfaceAddress) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.interfaceAddress = interfaceAddress;
    }

    /**
     * This method configures the number of storage device slots per loop for the enclosure.
     *
     * @param numStorageDeviceSlots
     */
    public void setNumStorageDeviceSlots(int numStorageDeviceSlots) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.numStorageDeviceSlots = numStorageDeviceSlots;
    }

    /**
     * This method configures the number of Storage Devices associated with the NIStorageEnclosure.
     *
     * @param numStorageDevices
     */
    public void setNumStorageDevices(int numStorageDevices) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.numStorageDevices = numStorageDevices;
    }

    /**
     * This method gets the Service State of the Storage Enclosure.
     *
     */
    public int getServiceState() {
        return serviceState;
    }

    /**
     * This method gets the alert indicator.
     *
     */
    public int getAlertIndicator() {
        return alertIndicator;
    }

    /**
     * This method gets the extended enclosure indicator.
     *
     */
    public int getExtEnclosureIndicator() {
        return extEnclosureIndicator;
    }

    /**
     * This method gets the front indicator.
     *
     */
    public int getFrontIndicator() {
        return frontIndicator;
    }

    /**
     * This method gets the rear indicator.
     *
     */
    public int getRearIndicator() {
        return rearIndicator;
    }

    /**
     * This method gets the part number of the Storage Enclosure.
     *
     */
    public String getPartNumber() {
        return partNumber;
    }

    /**
     * This method gets the serial number of the Storage Enclosure.
     *
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * This method gets the String representation of the NIStorageEnclosure.
     */
    public String toString() {
        // Stays null when there is no array, so the text then reads "interfaceIDs = null".
        String interfaceIDsText = null;
        if( interfaceIDs != null ) {
            interfaceIDsText = new String( "[" );
            // Every element but the last gets a trailing separator, so {1, 2, 3} becomes "[1, 2,
            // 3]".
            for( int i = 0; i < interfaceIDs.length - 1; i++ )
                interfaceIDsText = interfaceIDsText + ( interfaceIDs[i] + ", " );
            // Guards the read of the last element, so an empty array prints as "[]".
            if( interfaceIDs.length != 0 )
                interfaceIDsText = interfaceIDsText + ( interfaceIDs[interfaceIDs.length - 1] );
            interfaceIDsText = interfaceIDsText + ( "]" );
        }

        StringBuffer sb = new StringBuffer( "NIStorageEnclosure: [" );
        sb.append( "id = " + id + ", " );
        sb.append( "location = " + location + ", " );
        sb.append( "rackNumber = " + rackNumber + ", " );
        sb.append( "eCLevel = " + eCLevel + ", " );
        sb.append( "serviceState = " + serviceState + ", " );
        sb.append( "enclosureNumber = " + enclosureNumber + ", " );
        sb.append( "featureCode = " + featureCode + ", " );
        sb.append( "interfaceIDs = " + interfaceIDsText + ", " );
        sb.append( "interfaceAddress = " + interfaceAddress + ", " );
        sb.append( "numStorageDeviceSlots = " + numStorageDeviceSlots + ", " );
        sb.append( "numStorageDevices = " + numStorageDevices + ", " );
        sb.append( "alertIndicator = " + alertIndicator + ", " );
        sb.append( "frontIndicator = " + frontIndicator + ", " );
        sb.append( "rearIndicator = " + rearIndicator + ", " );
        sb.append( "extEnclosureIndicator = " + extEnclosureIndicator + ", " );
        sb.append( "partNumber = " + partNumber + ", " );
        sb.append( "serialNumber = " + serialNumber + ", " );
        sb.append( "state = " + state + "]" );
        return new String( sb );
    }

    /**
     * Builds only a start tag, <StorageEnclosure ...>, with one attribute per field found by
     * reflection rather than through the getters. Renaming, adding or removing a field therefore
     * changes the output.
     */
    public String toXml() {
	    Class clss = this.getClass();
	    // Holds only the fields declared directly on the runtime class. Inherited fields are
	    // picked up in the second pass.
	    Field field[] = clss.getDeclaredFields();
	    String xmlVal = "";
        String xmlString = "<StorageEnclosure ";
        // walk the fields of this class and of its superclass
        for (int level = 0; level < 2; level++) {
	        for (int j = 0; j < field.length; j++) {
		        try {
			        xmlVal = "";
			        // Array fields other than interfaceIDs are left out of the tag.
			        if (!field[j].getType().isArray()) {
		                if (field[j].isAccessible() || field[j].getName() != "serialVersionUID") {
			                // A field that cannot be read throws IllegalAccessException. The
			                // handler prints it, and the field is left out.
			                Object obj =field[j].get(this);
			                // The enclosure ID is written as three attributes, serialNum, model
			                // and type, instead of through its toString.
			                if (obj instanceof NIEnclosureID) {
			    	            String  serialNum   = ((NIEnclosureID) obj).getSerialNumber();
				                String  model       = ((NIEnclosureID) obj).getModel();
				                String  type        = ((NIEnclosureID) obj).getType();
				                xmlString += "serialNum=\"" + serialNum + "\" ";
				                xmlString += "model=\"" + model + "\" ";
				                xmlString += "type=\"" + type + "\" ";
			                }
			                else {
				                // The name is added only for a non-null value. For a null value
				                // the toString call below throws, and the NullPointerException
				                // handler writes the name with an empty value, for example
				                // partNumber="".
				                if (obj != null)
					                xmlVal += field[j].getName();
				                // A value whose text is "-1" is also written as an empty
				                // attribute.
				                if (obj.toString().equals("-1"))
				                	xmlVal += "=\"\" ";
				                else
				                	xmlVal += "=\"" + obj.toString() + "\" ";
				                xmlString += xmlVal;
			                }
		                }
	                }
		            else if (field[j].getName().equals("interfaceIDs")) {
			            int interfaceIDs [] = (int []) field[j].get(this);
			            String interfaceID = "";
			            for (int k = 0; k < interfaceIDs.length; k++) {
				            // Each element becomes lowercase hex, left-padded with zeros to at
				            // least four digits. Longer values are kept whole, so a negative int
				            // yields eight digits.
				            String intID = Integer.toHexString(interfaceIDs[k]);
                            for (; intID.length() < 4; intID = "0" + intID);
				            interfaceID += intID;
			            }
                        // The joined string is right-padded with zeros to at least 16 characters.
                        // For example, {0x1A, 0x2B3C, 0x5} gives "001a2b3c0005", which is padded
                        // to "001a2b3c00050000".
                        for (; interfaceID.length() < 16; interfaceID += "0");
			            interfaceID = interfaceID.trim();
			            xmlString += "interfaceID=\"" + interfaceID + "\" ";
		            }
            	}
		        catch (NullPointerException npe) {
			        // Reached when a field value is null; the attribute is written with an empty
			        // value.
			        xmlString += field[j].getName();
			        xmlString += "=\"\" ";
		        }
		        catch (IllegalAccessException iae) {
			        System.out.println(iae.toString());
		        }
	        }
	        // After the first pass this moves to the direct superclass, so the fields declared
	        // there are written as well. When this runs on a subclass of this class, the two
	        // passes cover that subclass and this class instead.
	        clss = clss.getSuperclass();
	        field = clss.getDeclaredFields();
        }
	    xmlString += ">";
	    return xmlString;
    }
    public int getState() {
        return state;
    }
	/**
	 * Returns the same value as getState.
	 */
	public int getFRUState() {
		return state;
	}
}
