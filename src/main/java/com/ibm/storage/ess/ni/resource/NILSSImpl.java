package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3TPF;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUTypeBS2000;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;

import java.lang.reflect.Field;

/**
 * This class represents the physical configuration,
 * configuration state, and resource attributes as well as the associated
 * methods for administering the NILSS management resource.
 */
public class NILSSImpl extends NIResourceImpl implements NILSS {

	private static final long serialVersionUID = 7722821279565032259L;

	protected NILSSID lssId;
	protected NIAddressGroupID addrGroupID;
	protected NIDeviceType deviceType;
	protected int configuredDevices;
	protected NICKDBaseCUType cuBaseType;
	protected boolean criticalModeEnabled;
	protected boolean elbEnabled;
	protected int elbActiveTime;
	protected int configurationState;
	protected int ccTimeout;
	protected int xrcTimeout;

	/**
	 * Constructor.
	 * 
	 */
	public NILSSImpl(NILSSID lssId, NIDeviceType deviceType, NIAddressGroupID addrGroupID, int configuredDevices, 
						NICKDBaseCUType cuBaseType, boolean criticalModeEnabled,
						boolean elbEnabled, int elbActiveTime, int ccTimeout, int xrcTimeout) {

		this.lssId = lssId;
		this.deviceType = deviceType;		
		this.addrGroupID = addrGroupID;
		this.configuredDevices = configuredDevices;
		this.cuBaseType = cuBaseType;
		this.criticalModeEnabled = criticalModeEnabled;
		this.elbEnabled = elbEnabled;
		this.elbActiveTime = elbActiveTime;
		this.ccTimeout = ccTimeout;
		this.xrcTimeout = xrcTimeout;
		// Always starts at 0; no method in this class changes it afterwards.
		this.configurationState = 0;
	}
	
    /**
     * Creates an instance of an NILSSImpl.
     */
    public NILSSImpl() {
    	// Leaves lssId null, so getSSID, getLSSNumber and setSSID throw NullPointerException on
    	// such an instance until setID is called.
    	super();
    }	

	/**
	 * Gets resource ID for the object.
	 * 
	 * @return Returns resourse ID of type NIResourceID
	 */
	public NIResourceID getID() {
		return lssId;
	}

	/**
	 * Gets resource SSID for the object.
	 * 
	 * @return Returns resourse SSID of type int
	 */
	public int getSSID() {
		// Requires lssId to be set; it is dereferenced without a null check.
		return lssId.getSSID();
	}
	
	/**
	 * Sets the SSID.
	 * 
	 * @param val
	 *          the SSID to set
	 */
	public void setSSID(int val) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		// A new NILSSID is built instead of changing the old one, keeping its ESS and LSS number
		// and replacing only the SSID.
		this.lssId = new NILSSID(lssId.getESS(), lssId.getLSSNumber(), val); 
	}	

	/**
	 * Sets the CMR.
	 * 
	 * @param val
	 *          the criticalModeEnabled to set
	 */
	public void setCriticalModeEnabled(boolean val) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.criticalModeEnabled = val; 
	}		

	/**
	 * Sets the ELB.
	 * 
	 * @param val
	 *          the elbEnabled to set
	 */
	public void setELBEnabled(boolean val) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.elbEnabled = val; 
	}		

	/**
	 * Gets resource addrGroupID for the object.
	 * 
	 * @return Returns resourse addrGroupID of type NIAddressGroupID
	 */
	public NIAddressGroupID getAddressGroupID() {
		return addrGroupID;
	}
	
	/**
	 * Gets resource deviceType for the object.
	 * 
	 * @return Returns resourse deviceType of type NIDeviceType
	 */
	public NIDeviceType getDeviceType() {
		return deviceType;
	}
	
	/**
	 * Gets resource configuredDevices for the object.
	 * 
	 * @return Returns resourse configuredDevices of type int
	 */
	public int getConfiguredDevices() {
		return configuredDevices;
	}	
	
	/**
	 * Gets resource cuBaseType for the object.
	 * 
	 * @return Returns resourse cuBaseType of type NICKDBaseCUType
	 */
	public NICKDBaseCUType getCUBaseType() {
		return cuBaseType;
	}

	/**
	 * Sets the CUBaseType.
	 * 
	 * @param val
	 *          the NICKDBaseCUType to set
	 */
	public void setCUBaseType(NICKDBaseCUType val) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.cuBaseType = val; 
	}	
	
	/*
	 * Sets lssId.
	 * 
	 * @param lssId 
	 * the value to set for lssId.
	 */
	public void setID(NILSSID lssId) {
		// Unlike the other setters here, this one does not record a change through
		// addChangedMethod.
		this.lssId = lssId;
	}	
	
	/**
	 * Gets criticalModeEnabled.
	 * 
	 * @return Returns criticalModeEnabled of type boolean
	 */
	public boolean isCriticalModeEnabled() {
		return criticalModeEnabled;
	}

	/**
	 * Gets elbEnabled.
	 * 
	 * @return Returns elbEnabled of type boolean
	 */
	public boolean isELBEnabled() {
		return elbEnabled;
	}
	
	/**
	 * Gets LSS number for the object.
	 * 
	 * @return Returns the LSS number of type int
	 */
	public int getLSSNumber() {
		return lssId.getLSSNumber();
	}
	

	/*
	 * Sets addrGroupID.
	 * 
	 * @param addrGroupID 
	 * the value to set for addrGroupID.
	 */
	public void setAddressGroupID(NIAddressGroupID addrGroupID) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.addrGroupID = addrGroupID;
	}		
	
	/*
	 * Sets deviceType.
	 * 
	 * @param deviceType 
	 * the value to set for deviceType.
	 */
	public void setDeviceType(NIDeviceType deviceType) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.deviceType = deviceType;
	}	
	
	/*
	 * Sets configuredDevices.
	 * 
	 * @param configuredDevices 
	 * the value to set for configuredDevices.
	 */
	public void setConfiguredDevices(int configuredDevices) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.configuredDevices = configuredDevices;
	}	
	
	/**
	 * Gets elbActiveTime.
	 * 
	 * @return Returns elbActiveTime of type int
	 */
	public int getELBActiveTime() {
		return elbActiveTime;
	}
	
	/**
	 * Gets ccTimeout.
	 * 
	 * @return Returns ccTimeout of type int
	 */
	public int getCCTimeout() {
		return ccTimeout;
	}
	
	/**
	 * Gets xrcTimeout.
	 * 
	 * @return Returns xrcTimeout of type int
	 */
	public int getXRCTimeout() {
		return xrcTimeout;
	}
	
	/*
	 * Sets elbActiveTime.
	 * 
	 * @param elbActiveTime 
	 * the value to set for elbActiveTime.
	 */
	public void setELBActiveTime(int elbActiveTime) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.elbActiveTime = elbActiveTime;
	}	
	
	/*
	 * Sets ccTimeout.
	 * 
	 * @param ccTimeout 
	 * the value to set for ccTimeout.
	 */
	public void setCCTimeout(int ccTimeout) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.ccTimeout = ccTimeout;
	}	
	
	/*
	 * Sets xrcTimeout.
	 * 
	 * @param xrcTimeout 
	 * the value to set for xrcTimeout.
	 */
	public void setXRCTimeout(int xrcTimeout) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.xrcTimeout = xrcTimeout;
	}	
	
    /**
     * Returns the String representation of this object.
     * 
     * @return String representation.
     */
    public String toString() {
    	// Avoids a NullPointerException on an instance with no lssId; the output then reads "ssid
    	// = null".
    	String sLssid = null;
    	if (lssId== null) {
    		sLssid = null;
    	}
    	else {
    		sLssid = String.valueOf(lssId.getSSID());
    	}
        StringBuffer buffer = new StringBuffer("NILSS: [");
        buffer.append("id = " + lssId + ", ");
        buffer.append("deviceType = " + deviceType + ", ");
        buffer.append("addrGroupID = " + addrGroupID + ", ");                                                                                                                
        buffer.append("configuredDevices = " + configuredDevices + ", ");
        buffer.append("cuBaseType = " + cuBaseType + ", ");
        buffer.append("configurationState = " + configurationState + ", ");
        buffer.append("criticalModeEnabled = " + criticalModeEnabled + ", ");
        buffer.append("elbActiveTime = " + elbActiveTime + ", ");
        buffer.append("elbEnabled = " + elbEnabled + ", ");
        buffer.append("ssid = " + sLssid + ", ");
        buffer.append("ccTimeout = " + ccTimeout + "]");
        
        
        return buffer.toString();
    }		

	public String toXml() {
		// Only fields declared by the runtime class are listed, not inherited ones, and reflection
		// does not fix their order, so attribute order in the result is not guaranteed.
		Field[] fields = this.getClass().getDeclaredFields();
		String name;		
		String rval ="";
		rval+="<LSS ";		
		//each field has the format "name=value "
		for (int i = 0; i < fields.length; i++) {
			try {					
				// Array-typed fields are always left out of the XML.
				if (!fields[i].getType().isArray() && (fields[i].isAccessible() || fields[i].getName()!="serialVersionUID"))	{	
					Object valueObject=fields[i].get(this);
					// The address group is written as its number under the attribute name
					// addressGroupNumber, not under the field name.
					if (valueObject instanceof NIAddressGroupID){
						int number=((NIAddressGroupID)valueObject).getAddressGroupNumber();						
						rval+= "addressGroupNumber=\""+number+"\" ";
					}	
					else if (valueObject instanceof NILSSID){
						int lssNumber=((NILSSID)valueObject).getLSSNumber();
						int ssidNumber=((NILSSID)valueObject).getSSID();						
						rval+= "number=\""+lssNumber+"\" ";
						rval+= "ssid=\""+ssidNumber+"\" ";
					}					
					else if (valueObject instanceof NICKDBaseCUType){						
						// Each known control unit subtype maps to a short code; any other subtype
						// is written with an empty value, e.g. cuBaseType="".
						String cuBaseType="";						
						if (valueObject instanceof NICKDBaseCUType3990Model3)
							cuBaseType="3990M3";
						else if (valueObject instanceof NICKDBaseCUType3990Model3TPF)
							cuBaseType="3990M3TPF";
						else if (valueObject instanceof NICKDBaseCUType3990Model6)
							cuBaseType="3990M6";
						else if (valueObject instanceof NICKDBaseCUTypeBS2000)
							cuBaseType="BS2000";
						rval+=fields[i].getName();
						rval+=  "=\""+ cuBaseType +"\" ";
					}		
					else if (valueObject instanceof NIDeviceType){						
						// FB and CKD device types are written by name; any other device type gets
						// an empty value.
						String cuBaseType="";
						if (valueObject instanceof NIDeviceTypeFB)
							cuBaseType="FB";
						else if (valueObject instanceof NIDeviceTypeCKD)
							cuBaseType="CKD";
						rval+=fields[i].getName();
						rval+=  "=\""+  cuBaseType +"\" ";
					}	
					else{
						// For a null value the name is skipped here because the toString call
						// below throws, and the NullPointerException handler then writes name=""
						// once.
						if (valueObject!=null)
							rval+=fields[i].getName();
						// A value that prints as -1 is written as an empty attribute, e.g.
						// ccTimeout="" when ccTimeout is -1.
						if (valueObject.toString().equals("-1")){							
							rval+="=\"\" ";
						}
						else {
							rval+="=\""+  valueObject.toString() +"\" ";
						}
					}
				}
			} 

			catch (NullPointerException e) {
					// Any null field ends up here and is emitted with an empty value.
					name=fields[i].getName();
					rval+=(name);				
					rval+=  "=\"\" ";
			} 

			catch (IllegalAccessException e) {
				// The field is left out of the XML and only a message is printed to standard
				// output.
				System.out.println(e.toString());
			}						

		}

		// The result is a single self-closing LSS element whose attributes follow field order.
		rval+="/>";				
		return rval;
	}	
		
	
}
