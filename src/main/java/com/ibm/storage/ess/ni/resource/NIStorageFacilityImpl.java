package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIDDMPack;
import com.ibm.storage.ess.ni.application.resource.NIOfflineESS;
import com.ibm.storage.ess.ni.application.resource.NIOfflineStorageFacility;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeLocal;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * This is the implementation of the NIStorageFacility interface.
 *
 */
public class NIStorageFacilityImpl extends NIResourceImpl implements NIOfflineStorageFacility{

    /**
     * Fixed serialization version; changing it makes instances serialized earlier unreadable by
     * this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * NIStorageFacilityID for the storage facility.
     */
    protected NIStorageFacilityID id;

    /**
     * user defined name in facility.
     */
    protected String userName;

    /**
     * description of facility.
     */
    protected String userDescription;

    /**
     * storage facility configuration.
     */
    protected int configuration;

    /**
     * power savings setting for the storage facility.
     */
    protected NISFPowerControlMode powerControlMode;
    /**
     * storage Facility requested power mode.
     */
    protected NISFPowerControlMode requestedPowerMode;

    /** 
     * storage Facility power state.
     */
    protected int powerState;

    /**
     * XML manufacturer's name.
     */

    protected String manufacturer;
  /**
     * time each DDM will be powered on.
     */
    protected String[] powerOnTimes;

    /**
     * time each DDM will be powered off.
     */
    protected String[] powerOffTimes;

    /**
     * indicates whether a remote zSeries support activity has been enabled.
     */
    protected boolean zSeriesPowerControl;

    /**
     * Processor Memory size.
     */
    protected int processorMemory;

    //Fields that are only applicable to offline NIStorageFacilityImpl.

    /**
     * array of available Device Packs in the storage facility.
     *
     * @serial
     */
    protected NIDDMPack[] ddmPacks;

    /**
     * Number of Fibre Channel short wave host ports configured in storage facility.
     * The short wave designation will indicate that the configured ports are using short wave fibre
     * cables.
     *
     * @serial
     */
    protected int numFibreChannelShortWave;

    /**
     * Number of Fibre Channel long wave host ports configured in storage facility.
     * The long wave designation will indicate that the configured ports are using long wave fibre
     * cables.
     *
     * @serial
     */
    protected int numFibreChannelLongWave;

    /**
     * Number of Ethernet host ports configured in storage facility.
     *
     * @serial
     */
    protected int numEthernet;

    /**
     * Number of ESCON host ports configured in storage facility.
     *
     * @serial
     */
    protected int numEscon;

    /**
     * Number of offline Enterprise Storage Server configured in offline storage facility.
     *
     * @serial
     */
    protected int numESS;

    /**
     * model of storage facility.
     *
     * @serial
     */
    protected String model;
    
    /**
     * Set only by the offline constructor, which also derives numESS from the array's length.
     */
    protected NIOfflineESS [] offlineESSs;

    /**
     * Constructor
     * @param id
     * @param userName
     * @param userDescription
     * @param configuration
     * @param powerControlMode
     * @param requestedPowerMode
     * @param powerState
     * @param powerOffTimes
     * @param powerOnTimes          
     * @param zSeriesPowerControl
     * @param manufacturer
     * @param processorMemory
     */
    public NIStorageFacilityImpl( NIStorageFacilityID id,
                                  String model,
                                  String userName,
				                  String userDescription,
		                          int    configuration,
		                          NISFPowerControlMode powerControlMode,
                                  NISFPowerControlMode requestedPowerMode,
                                  int    powerState,
                                  String[] powerOffTimes,
                                  String[] powerOnTimes,
                                  boolean zSeriesPowerControl,
                                  String manufacturer,
                                  int    processorMemory){
        // The power time arrays are kept by reference. The offline-only counts and arrays keep
        // their defaults of 0 and null.
        this.id = id;
        this.userName = userName;
	    this.userDescription = userDescription;
	    this.configuration = configuration;
	    this.powerControlMode = powerControlMode;
	    this.requestedPowerMode = requestedPowerMode;
	    this.powerState = powerState;
        this.powerOffTimes = powerOffTimes;
        this.powerOnTimes = powerOnTimes;
        this.zSeriesPowerControl = zSeriesPowerControl;
        this.model = model;
        this.manufacturer = manufacturer;
	    this.processorMemory = processorMemory;
    }

    /**
     * Constructor
     * @param id
     * @param userName
     * @param userDescription
     * @param configuration
     * @param powerControlMode
     * @param requestedPowerMode
     * @param powerState
     * @param powerOffTimes
     * @param powerOnTimes          
     * @param zSeriesPowerControl
     * @param manufacturer
     */
    public NIStorageFacilityImpl( NIStorageFacilityID id,
                                  String model,
                                  String userName,
			                      String userDescription,
		                          int    configuration,
		                          NISFPowerControlMode powerControlMode,
                                  NISFPowerControlMode requestedPowerMode,
                                  int    powerState,
                                  String[] powerOffTimes,
                                  String[] powerOnTimes,
                                  boolean zSeriesPowerControl,
                                  String manufacturer){
        // Delegates with a processor memory of 0.
        this( id,model,userName,userDescription,
	          configuration,
	          powerControlMode,
	          requestedPowerMode,
	          powerState,
	          powerOffTimes,
	          powerOnTimes,
	          zSeriesPowerControl,
	          manufacturer
	          , 0);
    }

    // --------------------------------------------------------------------------------------
    // Special constructor ONLY applicable to offline storage facilities

    /**
     * Constructor ONLY for offline storage facility.
     *
     * @param offlineESSs
     */
    public NIStorageFacilityImpl(NIStorageFacilityID id,
                                 String model,
                                 String userName,
                                 String userDescription,
                                 NIOfflineESS[] offlineESSs){
        // Starts from fixed values: configuration 0, both power modes Option, power state 0,
        // zSeries control off, processor memory 0.
        this( id,model,userName,userDescription, 0,
              NISFPowerControlModeLocal.Option,NISFPowerControlModeLocal.Option,
              0, new String[]{null,null,null,null,null,null,null}, new String[]{null,null,null,null,null,null,null}, false, null,0);

        ddmPacks                = null;
        numFibreChannelShortWave= 0;
        numFibreChannelLongWave = 0;
        numEthernet             = 0;
        numEscon                = 0;
        // Replaces the seven-entry placeholder arrays passed above, so after this constructor an
        // offline facility always has null power-on and power-off times.
        powerOffTimes           = null;
        powerOnTimes            = null;
        this.offlineESSs        = offlineESSs;
        // A null array leaves numESS at 0.
        if (offlineESSs != null)
        	numESS = offlineESSs.length;
    }

    /**
     * Leaves every field declared here at its Java default, 0, false or null.
     */
    public NIStorageFacilityImpl(){}

    /**
     * This method returns the id of this NIStoageFacility.
     *
     * @return NIStorageFacilityID
     */
    public NIResourceID getID() {return id;}

    /**
     * This method returns the userName of this NIStorageFacility.
     *
     * @return java.lang.String
     */
    public java.lang.String getUserName(){
        return userName;
    }
    
    /**
     * This method returns the userDescription of this NIStorageFacility.
     *
     * @return java.lang.String
     */
    public java.lang.String getUserDescription(){
        return userDescription;
    }
    
    /**
     * This method returns the configuration of this NIStorageFacility.
     *
     * @return int
     */
    public int getConfiguration(){
        return configuration;
    }

    /**
     * Get the power control mode for this storage facility.
     *
     * @return NISFPowerControlMode
     */
    public NISFPowerControlMode getPowerControlMode() {
       return powerControlMode;
    }

    /**
     * Get the requested power control mode for this storage facility.
     *
     * @return NISFPowerControlMode
     */
    public NISFPowerControlMode getRequestedPowerMode() {
        return requestedPowerMode;
    }

    /**
     * Get the power state for this storage facility.
     *
     * @return int
     */
    public int getPowerState() {
        return powerState;
    }

    /**
     * This method sets the userName of this NIStorageFacility to the supplied value.
     *
     * @param userName
     */
    public void setUserName(String userName) {
    	// Element 0 of the stack trace is the method that created the Exception, so this records
    	// "setUserName". The call must stay directly inside the setter: inside a helper it would
    	// record the helper's name. The same pattern in the setters below records each setter's
    	// own name.
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.userName = userName;
    }

    /**
     * This method sets the userDescription of this NIStorageFacility to the supplied value.
     *
     * @param userDescription
     */
    public void setUserDescription(String userDescription) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.userDescription = userDescription;
    }

    /**
     * This method sets the requested power mode of this NIStorageFacility to the supplied value.
     *
     * @param requestedPowerMode
     */
    public void setRequestedPowerMode(NISFPowerControlMode requestedPowerMode) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.requestedPowerMode = requestedPowerMode;
    }

    /**
     * This method sets the id of this NIStorageFacility to the supplied value.
     *
     */
    public void setID(NIResourceID id) {
        // Unlike most setters, this one does not record the change through addChangedMethod. Any
        // NIResourceID that is not an NIStorageFacilityID fails the cast with a
        // ClassCastException.
        this.id = (NIStorageFacilityID )id;
    }

    /**
     * This method sets the configuration of this NIStorageFacility to the supplied value.
     *
     */
    public void setConfiguration(int configuration) {
	    addChangedMethod(new Exception().getStackTrace()[0].getMethodName());   
    	this.configuration = configuration;
    }
    
    /**
     * Set the power control mode of this StorageFacility.
     * 
     * @param powerControlMode
     */
    public void setPowerControlMode(NISFPowerControlMode powerControlMode){
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
    	this.powerControlMode = powerControlMode;
    }
    
    /**
     * Set the power state of this StorageFacility.
     * 
     * @param powerState
     */
    public void setPowerState(int powerState){
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
    	this.powerState = powerState;
    }
    
    /**
     * @return array of available Device Packs (DDMPackInfo) in the storage facility.
     */
    public NIDDMPack[] getDDMPacks() {
        return ddmPacks;
    }

    /**
     * @return number of Fibre Channel short wave host ports configured in storage facility.
     */
    public int getNumFibreChannelShortWave() {
        return numFibreChannelShortWave;
    }

    /**
     * @return number of Fibre Channel long wave host ports configured in storage facility.
     */
    public int getNumFibreChannelLongWave() {
        return numFibreChannelLongWave;
    }

    /**
     * @return number of Ethernet host ports configured in storage facility.
     */
    public int getNumEthernet(){return numEthernet;}

    /**
     * @return number of Enterprise Storage Servers in the offline storage facility.
     */
    public int getNumESS(){return numESS;}

    /**
     * This method modifies the array of available Device Packs in the storage facility.
     *
     * @param ddmPacks The available Device Packs to be set for this storage facility
     */
    public void setDDMPacks(NIDDMPack[] ddmPacks) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.ddmPacks = ddmPacks;
    }

    /**
     * This method modifies the number of Fibre Channel short wave host ports configured in storage facility.
     * The short wave designation will indicate that the configured ports are using short wave fibre
     * cables.
     *
     * @param numFibreChannelShortWave
     */
    public void setNumFibreChannelShortWave(int numFibreChannelShortWave) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.numFibreChannelShortWave = numFibreChannelShortWave;
    }

    /**
     * This method modifies the number of Fibre Channel long wave host ports configured in storage facility.
     * The long wave designation will indicate that the configured ports are using long wave fibre
     * cables.
     *
     * @param numFibreChannelLongWave
     */
    public void setNumFibreChannelLongWave(int numFibreChannelLongWave) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.numFibreChannelLongWave = numFibreChannelLongWave;
    }

    /**
     * This method sets the number of Ethernet host ports configured in storage facility.
     *
     * @param numEthernet
     */
    public void setNumEthernet(int numEthernet){
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
    	this.numEthernet = numEthernet;
    }

    /**
     * @return number of ESCON host ports configured in storage facility.
     */
    public int getNumEscon(){return numEscon;}

    /**
     * This method sets the number of Escon host ports configured in storage facility.
     *
     * @param numEscon
     */
    public void setNumEscon(int numEscon){
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
    	this.numEscon = numEscon;
    }
    
    /**
     * Get the manufacturer for this storage facility.
     *
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Get the model for this storage facility.
     *
     */
    public String getModel() {
        return model;
    }


    /**
     * This method gets the String representaion of this NIStorageFacility.
     *
     * @return java.lang.String
     */
    public String toString() {
        // Lists the general and power fields only. The offline counts, the arrays and the
        // manufacturer are not shown.
        StringBuffer sb = new StringBuffer( "NIStorageFacility: [" );
        sb.append( "id = " + id + ", " );
	    sb.append("userName = " + userName + ", " );
	    sb.append("userDescription = " + userDescription + ", " );
	    sb.append("configuration = " + configuration + ", " );
	    sb.append("remotezSeriesFeature = " + zSeriesPowerControl + ", " );
	    sb.append("powerControlMode = " + powerControlMode + ", " );
	    sb.append("requestedPowerMode = " + requestedPowerMode + ", " );
	    sb.append("model = " + model + ", " );
	    sb.append("powerState = " + powerState + ", " );
	    sb.append("processorMemory = " + processorMemory + "]" );
        return new String( sb );
    }

    /**
     * Get the power off times for this storage facility.
     */
    public String[] getPowerOffTimes() {
        // Returns the stored array itself, so a caller that changes an element changes this
        // object.
        return powerOffTimes;
    }

    /**
     * Get the power on times for this storage facility.
     */
    public String[] getPowerOnTimes() {
        return powerOnTimes;
    }

    /**
     * Get the zSeriesPowerControl for this storage facility.
     * value indicates when a remote zSeries support activity is occuring.
     */
    public boolean getZSeriesPowerControl(){
        return zSeriesPowerControl;
    }
    /**
     * @return the array of NIOfflineESS objects for this specified offline
     * storage facility.
     */
    public NIOfflineESS[] getOfflineESSs(){return offlineESSs;}

    /**
     * This method sets the power off times for this storage facility.
     *
     * @param powerOffTimePack
     */
    public void setPowerOffTimes(String[] powerOffTimePack) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        // Keeps the caller's array by reference; no copy is made.
        this.powerOffTimes = powerOffTimePack;
    }

    /**
     * This method sets the power on times for this storage facility.
     *
     * @param powerOnTimePack
     */
    public void setPowerOnTimes(String[] powerOnTimePack) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.powerOnTimes = powerOnTimePack;
    }

    /**
     * This method sets the zSeriesPowerControl for this storage facility.
     * If set to false, no remote zSeries support activity is occuring.
     *
     * @param zSeriesPowerControl
     */
    public void setZSeriesPowerControl(boolean zSeriesPowerControl) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
    	this.zSeriesPowerControl = zSeriesPowerControl;
    }

    /**
     * This method sets the number of Enterprise Storage Servers in the specified storage facility of offline.
     *
     * @param numESS
     */
    public void setNumESS(int numESS){
        // Not recorded through addChangedMethod. The value is not checked against the length of
        // offlineESSs, so the two can disagree.
        this.numESS = numESS;
    }

    /**
     * This method gets the processor memory for this storage facility.
     */
    public int getProcessorMemory() {
        return processorMemory;
    }
    
    public String toXml() {
	    // Holds only the fields declared on the runtime class. Unlike the enclosure tag, inherited
	    // fields are never written.
	    Field field[] = this.getClass().getDeclaredFields();
	    String xmlVal = "";
	    String xmlString = "<StorageFacility ";
	    for (int j = 0; j < field.length; j++) {
	    	try {
	    		xmlVal = "";
		    	// All array fields, including the power times, ddmPacks and offlineESSs, are left
		    	// out of the tag.
		    	if (!field[j].getType().isArray() && (field[j].isAccessible() || field[j].getName() != "serialVersionUID")) {
		    		Object obj = field[j].get(this);
		    		// The facility ID is written as three attributes: sequence, wwnn in decimal,
		    		// and type.
		    		if (obj instanceof NIStorageFacilityID) {
		    			String  type  = ((NIStorageFacilityID) obj).getType();
		    			String  seq   = ((NIStorageFacilityID) obj).getSequence();
		    		    long    wwnn  = ((NIStorageFacilityID) obj).getWWNN();
		    			xmlString += "sequence=\"" + seq + "\" ";
		    			xmlString += "wwnn=\""  + wwnn + "\" ";
		    			xmlString += "type=\"" + type + "\" ";
		    		}
		    		else if (obj instanceof NISFPowerControlMode || obj instanceof Date) {
		    			continue;
		    		}
		    		else if (obj instanceof NIESSID) {
		    			// ESS IDs are left out of the tag.
		    			continue;
		    		}
		    		else {
                        // The name is added only for a non-null value. For a null value the
                        // toString call below throws. A value whose text is "-1" is written as an
                        // empty attribute, and booleans appear as "true" or "false".
                        if (obj != null)
                            xmlVal += field[j].getName();
                        if (obj.toString().equals("-1"))
                            xmlVal += "=\"\" ";
                        else
                            xmlVal += "=\"" + escapeXmlAttribute(obj.toString(), false) + "\" ";
                        xmlString += xmlVal;
		    	        continue;
		    		}
		    	}
	    	}
	    	catch (NullPointerException npe) {
	    		// Reached for any null field value, including a null id or a null power mode,
	    		// because instanceof is false for null. The attribute is written with an empty
	    		// value, for example powerControlMode="".
	    		xmlString += field[j].getName();
                xmlString += "=\"\" ";
	    	}
	    	catch (IllegalAccessException iae) {
	    		// A field that cannot be read is printed and left out of the tag.
	    		System.out.println(iae.toString());
	    	}
	    }
	    xmlString += ">";
	    return xmlString;
    }
}
