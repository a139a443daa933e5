/*
 * Describes one storage disk field-replaceable unit: its enclosure and adapter placement, disk
 * capacity, speed and interface, array site membership, serial numbers, service and temperature
 * state, and firmware levels. Several constructors cover different sets of values, and each one
 * tags the inherited id with NIStorageDeviceFRU.class. The two constructors that take timeIn and
 * timeOut call the 24-argument constructor and then fill those two fields in. Setters pass their
 * own method name to addChangedMethod before they assign. toXml builds an XML element by
 * reflecting over the fields of the runtime class and its direct superclass, while toString lists
 * the fields explicitly.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIStorageDeviceFRU;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

import java.lang.reflect.Field;

public class NIStorageDeviceFRUImpl extends NIFRUImpl implements NIStorageDeviceFRU {
    private static final long serialVersionUID = 1L;

    protected int diskIdentifier;
    protected int fruEnclNumber;    
    protected int deviceAdapterPairID;    
    /**
     * Holds the caller's array. toXml leaves it out because it skips array-typed fields, so it
     * appears only in toString.
     */
    protected int interfaceIdentifier[];
    protected int diskCapacity;    
    protected int diskRPM;    
    protected String diskInterfaceType;
    protected int diskInterfaceRate;    
    protected int diskUsage;    
    protected int arraySitePosition;    
    protected NIArraySiteID arraySite;
    protected String migrationDiskSerialNumber;
    protected String diskSerialNumber;
    protected String ddmName;
    protected NIEnclosureID enclosureID;
    protected int serviceState;
    protected int dualLoop;
    protected int temperatureStatus;
    protected String timeIn;
    protected String timeOut;
    /**
     * These start as empty strings rather than null. Constructors that don't set them keep the
     * empty string, and toXml then writes manufacturer="".
     */
    protected String manufacturer = "";
    protected String ddmType = "";
    protected String ecLevel;
    protected String firmwareLevel;
    
    public NIStorageDeviceFRUImpl(NIFRUID id, String description, int rackNumber,
            int state, int diskIdentifier, int fruEnclNumber, int deviceAdapterPairID,
            int[] interfaceIdentifier, int diskCapacity, int diskRPM, String diskInterfaceType,
            int diskInterfaceRate, int diskUsage, int arraySitePosition,
            NIArraySiteID arraySite, String diskSerialNumber) {
        // Fields not taken as parameters are reset to zero or null here. ecLevel and firmwareLevel
        // stay null, and manufacturer and ddmType keep their empty-string defaults.
        super(id, description, rackNumber, state);
        this.diskIdentifier = diskIdentifier;
        this.fruEnclNumber = fruEnclNumber;
        this.deviceAdapterPairID = deviceAdapterPairID;
        this.interfaceIdentifier = interfaceIdentifier;
        this.diskCapacity = diskCapacity;
        this.diskRPM = diskRPM;
        this.diskInterfaceType = diskInterfaceType;
        this.diskInterfaceRate = diskInterfaceRate;
        this.diskUsage = diskUsage;
        this.arraySitePosition = arraySitePosition;
        this.arraySite = arraySite;
        this.diskSerialNumber = diskSerialNumber;
        dualLoop = 0;
        migrationDiskSerialNumber = null;
        temperatureStatus = 0;
        serviceState = 0;
        ddmName = null;
        enclosureID = null;
        dualLoop = 0;
        temperatureStatus = 0;
        timeIn = null;
        timeOut = null;
        // Changes the caller's own NIFRUID object, so id must be non-null.
        id.setType(NIStorageDeviceFRU.class);
    };

    /**
     * Unlike the first constructor, this one takes the enclosure ID, dual-loop, migration serial,
     * temperature, service state, DDM name and type, and the two levels. It takes no disk
     * identifier, so that field stays 0. Its parameters put fruEnclNumber before enclosureID.
     */
    public NIStorageDeviceFRUImpl(NIFRUID id, String description, int rackNumber,
            int state, int fruEnclNumber, NIEnclosureID enclosureID, int deviceAdapterPairID, int[] interfaceIdentifier,
            int diskCapacity, int diskRPM, String diskInterfaceType,
            int diskInterfaceRate, int diskUsage, int arraySitePosition,
            NIArraySiteID arraySite, String diskSerialNumber, int dualLoop, String migrationDiskSerialNumber, int temperatureStatus, 
            int serviceState, String ddmName, String ddmType, String ecLevel, String firmwareLevel) {
        super(id, description, rackNumber, state);
        this.fruEnclNumber = fruEnclNumber;
        this.enclosureID = enclosureID;
        this.deviceAdapterPairID = deviceAdapterPairID;
        this.interfaceIdentifier = interfaceIdentifier;
        this.diskCapacity = diskCapacity;
        this.diskRPM = diskRPM;
        this.diskInterfaceType = diskInterfaceType;
        this.diskInterfaceRate = diskInterfaceRate;
        this.diskUsage = diskUsage;
        this.arraySitePosition = arraySitePosition;
        this.arraySite = arraySite;
        this.diskSerialNumber = diskSerialNumber;
        this.dualLoop = dualLoop;
        this.migrationDiskSerialNumber = migrationDiskSerialNumber;
        this.temperatureStatus = temperatureStatus;
        this.serviceState = serviceState;
        this.ddmName = ddmName;
        this.ddmType = ddmType;
        this.ecLevel = ecLevel;
        this.firmwareLevel = firmwareLevel;
        this.timeIn = null;
        this.timeOut = null;
        id.setType(NIStorageDeviceFRU.class);
    };
    
    public NIStorageDeviceFRUImpl() {
        super();
        // setType is called on the inherited id straight away, so the superclass no-arg
        // constructor must leave id non-null.
        id.setType(NIStorageDeviceFRU.class);
    };
    
    /**
     * Takes enclosureID before fruEnclNumber, the reverse of the 24-argument constructor it calls,
     * and passes null for ecLevel and firmwareLevel.
     */
    public NIStorageDeviceFRUImpl(NIFRUID id, String description, int rackNumber, int state, 
    		NIEnclosureID enclosureID, int fruEnclNumber, int deviceAdapterPairID, int[] interfaceIdentifier,
            int diskCapacity, int diskRPM, String diskInterfaceType, int diskInterfaceRate, int diskUsage, 
            int arraySitePosition, NIArraySiteID arraySite, String diskSerialNumber, int dualLoop, 
            String migrationDiskSerialNumber, int temperatureStatus, int serviceState, String ddmName, 
            String ddmType, String timeIn, String timeOut)
    {
    	this(id, description, rackNumber, state, fruEnclNumber, enclosureID, deviceAdapterPairID, interfaceIdentifier, 
    			diskCapacity, diskRPM, diskInterfaceType, diskInterfaceRate, diskUsage, arraySitePosition, arraySite, 
    			diskSerialNumber, dualLoop, migrationDiskSerialNumber, temperatureStatus, serviceState, ddmName,
    			ddmType, null, null);
        // These are assigned after delegation because the delegate sets timeIn and timeOut to
        // null.
        this.timeIn = timeIn;
        this.timeOut = timeOut;
    }

    /**
     * Same as the previous constructor, except that it also forwards ecLevel and firmwareLevel to
     * the delegate.
     */
    public NIStorageDeviceFRUImpl(NIFRUID id, String description, int rackNumber, int state, 
    		NIEnclosureID enclosureID, int fruEnclNumber, int deviceAdapterPairID, int[] interfaceIdentifier,
            int diskCapacity, int diskRPM, String diskInterfaceType, int diskInterfaceRate, int diskUsage, 
            int arraySitePosition, NIArraySiteID arraySite, String diskSerialNumber, int dualLoop, 
            String migrationDiskSerialNumber, int temperatureStatus, int serviceState, String ddmName, 
            String ddmType, String timeIn, String timeOut, String ecLevel, String firmwareLevel)
    {
    	this(id, description, rackNumber, state, fruEnclNumber, enclosureID, deviceAdapterPairID, interfaceIdentifier, 
    			diskCapacity, diskRPM, diskInterfaceType, diskInterfaceRate, diskUsage, arraySitePosition, arraySite, 
    			diskSerialNumber, dualLoop, migrationDiskSerialNumber, temperatureStatus, serviceState, ddmName,
    			ddmType, ecLevel, firmwareLevel);
        this.timeIn = timeIn;
        this.timeOut = timeOut;
    }

    public int getDiskIdentifier() {
        return diskIdentifier;
    }

    /**
     * Returns fruEnclNumber, the value set by setFRUEnclosureNumber. The separate enclosureID
     * field is read through getEnclosureID.
     */
    public int getEnclosureNumber() {
        return fruEnclNumber;
    }

    public int getDeviceAdapterPairID() {
        return deviceAdapterPairID;
    }

    public int getDiskCapacity() {
        return diskCapacity;
    }

    public int getDiskRPM() {
        return diskRPM;
    }

    public String getDiskInterfaceType() {
        return diskInterfaceType;
    }

    public int getDiskInterfaceRate() {
        return diskInterfaceRate;
    }

    public int getDiskUsage() {
        return diskUsage;
    }

    public int getArraySitePosition() {
        return arraySitePosition;
    }

    public NIArraySiteID getArraySite() {
        return arraySite;
    }

    public String getMigrationDiskSerialNumber() {
        return migrationDiskSerialNumber;
    }

    public String getDiskSerialNumber() {
        return diskSerialNumber;
    }

    public void setDiskIdentifier(int diskIdentifier) {
        // Index 0 of a freshly built stack trace is this setter, so the recorded name is
        // setDiskIdentifier; every setter in this class uses the same idiom.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.diskIdentifier = diskIdentifier;
    }

    public void setFRUEnclosureNumber(int fruEnclNumber) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.fruEnclNumber = fruEnclNumber;
    }

    public void setDeviceAdapterPairID(int deviceAdapterPairID) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.deviceAdapterPairID = deviceAdapterPairID;
    }

    public void setDiskCapacity(int diskCapacity) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.diskCapacity = diskCapacity;
    }

    public void setDiskRPM(int diskRPM) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.diskRPM = diskRPM;
    }

    public void setDiskInterfaceType(String diskInterfaceType) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.diskInterfaceType = diskInterfaceType;
    }

    public void setDiskInterfaceRate(int diskInterfaceRate) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.diskInterfaceRate = diskInterfaceRate;
    }

    public void setDiskUsage(int diskUsage) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.diskUsage = diskUsage;
    }

    public void setArraySitePosition(int arraySitePosition) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.arraySitePosition = arraySitePosition;
    }

    public void setArraySite(NIArraySiteID arraySite) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.arraySite = arraySite;
    }

    public void setMigrationDiskSerialNumber(String migrationDiskSerialNumber) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.migrationDiskSerialNumber = migrationDiskSerialNumber;
    }

    public void setDiskSerialNumber(String diskSerialNumber) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.diskSerialNumber = diskSerialNumber;
    }

    /**
     * Returns the stored array itself, so element changes made by the caller bypass
     * addChangedMethod.
     */
    public int[] getInterfaceIdentifier() {
        return this.interfaceIdentifier;
    }

    public String getDdmName() {
        return ddmName;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setDdmName(String ddmName) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.ddmName = ddmName;
    }
    
    public void setServiceState(int serviceState) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
    	this.serviceState = serviceState;
    }
    
	public NIEnclosureID getEnclosureID() {
		return enclosureID;
	}
	
	public void setEnclosureID(NIEnclosureID enclosureID) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.enclosureID = enclosureID;
	}
	
    public String toXml() 
    {
        // Starts from the runtime class, so for a subclass the two passes cover that subclass and
        // its direct superclass.
        Class myClass = this.getClass();
        Field[] fields = myClass.getDeclaredFields();
        Object myObject = null;
        String xmlString = "<StorageDeviceFRU ";
        
        // first pass covers this class's fields, second pass the superclass's
        for (int i = 0; i < 2; i++) {
        	for (int j = 0; j < fields.length; j++) {
        		try {
        			// Array fields such as interfaceIdentifier are skipped entirely.
        			if (fields[j].getType().isArray()) 
        				continue;
        			// Skips the serialization constant and any field whose name begins with class.
        			if ((fields[j].getName()) == "serialVersionUID" || ((fields[j].getName()).startsWith("class"))) 
        				continue;
        			// Field.get boxes primitive values, so int fields arrive as Integer, and the
        			// hex branch below depends on that.
        			myObject = fields[j].get(this);
        			// An NIFRUID field is written only as its serial number, under the attribute
        			// name sequenceNum instead of the field's own name.
        			if (myObject instanceof NIFRUID) {
        				String sequenceNum = ((NIFRUID) myObject).getSerialNumber();
        				xmlString = xmlString + "sequenceNum=\"" + sequenceNum + "\" ";
        				continue;
        			}
        			// An NIArraySiteID field is written only as its array site number, under the
        			// attribute name arraySiteNumber.
        			if (myObject instanceof NIArraySiteID) {
        				int arraySiteNumber = ((NIArraySiteID) myObject).getArraySiteNumber();
        				xmlString = xmlString + "arraySiteNumber=\"" + arraySiteNumber + "\" ";
        				continue;
        			}
        			// For a null value the name is not appended here. The toString call below then
        			// throws NullPointerException, and the handler writes name="" instead, so a
        			// null ddmName becomes ddmName="".
        			if (myObject != null) 
        				xmlString = xmlString + fields[j].getName();
        			// A value that prints as -1 becomes an empty attribute, so diskRPM -1 gives
        			// diskRPM="". diskIdentifier is written in lower-case hex, so 255 gives
        			// diskIdentifier="ff".
        			if ((myObject.toString()).equals("-1")) 
        				xmlString = xmlString + "=\"\" ";
        			else if ((fields[j].getName()).equals("diskIdentifier")) 
        				xmlString = xmlString + "=\"" + Integer.toHexString(((Integer) myObject).intValue()) + "\" ";
        			else
        				xmlString = xmlString + "=\"" + myObject.toString() + "\" ";
        		} catch (NullPointerException npex) {
        			xmlString = xmlString + fields[j].getName();
        			xmlString = xmlString + "=\"\" ";
        			continue;
        		} catch (IllegalAccessException illex) {
        			// A field that can't be read is printed to standard output and left out of the
        			// element.
        			System.out.println(illex.toString());
        			continue;
        		}
        	}
        	// After the second pass this also fetches the grandparent's fields, but the loop ends
        	// before they are read.
        	myClass = myClass.getSuperclass();
        	fields = myClass.getDeclaredFields();
        }
        // The result looks like <StorageDeviceFRU diskIdentifier="ff" ... />, with the attributes
        // in reflection order and each one followed by a space.
        xmlString = xmlString + "/>";
        return xmlString;
	}
    
	public int getDualLoop() {
		return dualLoop;
	}

	public void setDualLoop(int dualLoop) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.dualLoop = dualLoop;
	}

	public void setTemperatureStatus(int temperatureStatus) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.temperatureStatus = temperatureStatus;
	}
	
    public String getTimeIn() {
    	return timeIn;
    }

    public String getTimeOut() {
    	return timeOut;
    }
    
    public String getDDMType() {
    	return ddmType;
    }

	/**
	 * The part number comes from the FRU id, not from a field of this class.
	 */
	public String getPartNumber() {
		return id.getPartNumber();
	}

    public String getECLevel() {
    	return ecLevel;
    }

    public String getFirmwareLevel() {
    	return firmwareLevel;
    }

    public String toString() {
        String interfaceIdentifierString = null;
        
    	// Joins the elements with a comma and a space: [3, 7] gives "[3, 7]". An empty array gives
    	// "[]" because the length check skips the last-element step, and a null array prints as
    	// null.
    	if (interfaceIdentifier != null) {
    		interfaceIdentifierString = "[";
    		for (int i=0; i<interfaceIdentifier.length-1; i++) {
    			interfaceIdentifierString += interfaceIdentifier[i] + ", ";
    		}
    		if (interfaceIdentifier.length != 0)
        		interfaceIdentifierString += interfaceIdentifier[interfaceIdentifier.length-1];
    		interfaceIdentifierString += "]";
    	}
    		
    	// Lists the fields by name in a fixed order and, unlike toXml, includes
    	// interfaceIdentifier. manufacturer is not printed.
    	StringBuffer sb = new StringBuffer("NIStorageDeviceFRU: [");
        sb.append("id" + " = " + id + ", ");
        sb.append("rackNumber" + " = " + rackNumber + ", ");
        sb.append("state" + " = " + state + ", ");
        sb.append("diskIdentifier" + " = " + diskIdentifier + ", ");
        sb.append("fruEnclNumber" + " = " + fruEnclNumber + ", ");
        sb.append("deviceAdapterPairID" + " = " + deviceAdapterPairID + ", ");
        sb.append("interfaceIdentifier" + " = " + interfaceIdentifierString + ", ");
        sb.append("diskCapacity" + " = " + diskCapacity + ", ");
        sb.append("diskRPM" + " = " + diskRPM + ", ");
        sb.append("diskInterfaceType" + " = " + diskInterfaceType + ", ");
        sb.append("diskInterfaceRate" + " = " + diskInterfaceRate + ", ");
        sb.append("diskUsage" + " = " + diskUsage + ", ");
        sb.append("arraySitePosition" + " = " + arraySitePosition + ", ");
        sb.append("arraySite" + " = " + arraySite + ", ");
        sb.append("migrationDiskSerialNumber" + " = " + migrationDiskSerialNumber + ", ");
        sb.append("diskSerialNumber" + " = " + diskSerialNumber + ", ");
        sb.append("ddmName" + " = " + ddmName + ", ");
        sb.append("enclosureID" + " = " + enclosureID + ", ");
        sb.append("serviceState" + " = " + serviceState + ", ");
        sb.append("dualLoop" + " = " + dualLoop + ", ");
        sb.append("temperatureStatus" + " = " + temperatureStatus + ", ");
        sb.append("timeIn" + " = " + timeIn + ", ");
        sb.append("timeOut" + " = " + timeOut + ", ");
        sb.append("ddmType" + " = " + ddmType + ", ");
        sb.append("ecLevel" + " = " + ecLevel + ", ");
        sb.append("firmwareLevel" + " = " + firmwareLevel + "]");
    	return sb.toString();
    }
}
