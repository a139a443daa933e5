/*
 * Holds level and maximum pairs for three categories, DASD, media and storage facility, each a
 * NISIMLevel with an int maximum. Every setter records its own method name before assigning, so
 * validate can later check the changed settings against the methods listed as supported for this
 * class. The no-argument constructor lets clone create an empty instance to fill.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NISIMSettings;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.NISIMLevel;

public class NISIMSettingsImpl extends NIResourceImpl implements
        NISIMSettings {


    private static final long serialVersionUID = 1L; // Serialization
                                                        // information

	protected NISIMLevel dasdLevel;
	protected int dasdMax;
	protected NISIMLevel mediaLevel;
	protected int mediaMax;
	protected NISIMLevel storageFacilityLevel;
	protected int storageFacilityMax;

    public NISIMSettingsImpl(NISIMLevel dasdLevel, int dasdMax,
	        NISIMLevel mediaLevel, int mediaMax,
	        NISIMLevel storageFacilityLevel, int storageFacilityMax) {
	    super();
        this.dasdLevel = dasdLevel;
        this.dasdMax = dasdMax;
        this.mediaLevel = mediaLevel;
        this.mediaMax = mediaMax;
        this.storageFacilityLevel = storageFacilityLevel;
        this.storageFacilityMax = storageFacilityMax;
	}

	public NISIMSettingsImpl() {
	    super();
	}

    public NIResourceID getID() {
        // NISIMSettings has no id
        return null;
    }

    public NISIMLevel getDASDLevel() {
        return this.dasdLevel;
    }

    public int getDASDMax() {
        return this.dasdMax;
    }

    public NISIMLevel getMediaLevel() {
        return this.mediaLevel;
    }

    public int getMediaMax() {
        return this.mediaMax;
    }

    public NISIMLevel getStorageFacilityLevel() {
        return this.storageFacilityLevel;
    }

    public int getStorageFacilityMax() {
        return this.storageFacilityMax;
    }

    
    /*
     * Records that setDASDLevel has been called
     */
    public void setDASDLevel(NISIMLevel dasdLevel) {
    	
    	// The top stack frame of a new exception is the running method, so this records the string
    	// setDASDLevel, the same form as the method part of a properties key.
    	addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
    	this.dasdLevel = dasdLevel;
    }

    
    /*
     * Records that setDASDMax has been called
     */
    public void setDASDMax(int dasdMax) {
    	
    	// Calling a setter twice records its name twice, and validate checks each entry.
    	addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
    	this.dasdMax = dasdMax;
    }

    
    /*
     * Records that setMediaLevel has been called
     */
    public void setMediaLevel(NISIMLevel mediaLevel) {
    	
    	// The value is stored whether or not the method is supported; the check only happens
    	// later, in validate.
    	addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
    	this.mediaLevel = mediaLevel;
    }

    
    /*
     * Records that setMediaMax has been called
     */
    public void setMediaMax(int mediaMax) {
    	
    	// No range check is made here, so a negative maximum is stored as given.
    	addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
    	this.mediaMax = mediaMax;
    }

    
    /*
     * Records that setStorageFacilityLevel has been called
     */
    public void setStorageFacilityLevel(NISIMLevel storageFacilityLevel) {
    	
    	addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
    	this.storageFacilityLevel = storageFacilityLevel;
    }

    
    /*
     * Records that setStorageFacilityMax has been called
     */
    public void setStorageFacilityMax(int storageFacilityMax) {
    	addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
    	this.storageFacilityMax = storageFacilityMax;
    }

    
    /**
     * Returns a string representation of NISIMSettings.
     */
    public String toString() {
		// Levels print through their own toString, and a field never set prints as null or 0.
		StringBuffer result = new StringBuffer("NISIMSettings: [");
		result.append("dasdLevel = " + this.dasdLevel + ", ");
		result.append("dasdMax = " + this.dasdMax + ", ");
		result.append("mediaLevel = " + this.mediaLevel + ", ");
		result.append("mediaMax = " + this.mediaMax + ", ");
		result.append("storageFacilityLevel = " + this.storageFacilityLevel
		        + ", ");
		result.append("storageFacilityMax = " + this.storageFacilityMax + "]");
		return result.toString();
    }

} // NISIMSettingsImpl
