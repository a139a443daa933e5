package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;

/**
* ISP resource described within a storage facility.
* 
*/
public interface NIStorageFacility extends NIResource 
{
	// Power constants.
	/**
	* Power state is not determined.
	*/
	public static final int POWER_INDETERMINED = -1;
	/**
	* Power state is on.
	*/
	public static final int POWER_ON = 0;
	/**
	* Power state is off.
	*/
	public static final int POWER_OFF = 1;
	/**
	* Power state is powering on.
	*/
	public static final int POWER_TURNING_ON = 2;
	/**
	* Power state is powering off.
	*/
	public static final int POWER_TURNING_OFF = 3;
	/**
	* Power state is power exception.
	*/
	public static final int POWER_POWER_EXCEPTION = 4;

	// 922 Configuration constants.
	/**
	* Configuration of a 922 model ISP is undefined.
	*/
	public static final int CONFIGURATION_MODEL_922_CONFIGURATION_UNDEFINED = 0;
	/**
	* Configuration of a 922 model ISP where it is operating with a single storage facility image only.
	*/
	public static final int CONFIGURATION_MODEL_922_SINGLE_STORAGE_FACILITY_IMAGE_ONLY_RIO_CABLING = 1;
	/**
	* Configuration of a 922 model ISP supporting multiple storage facility images.
	*/
	public static final int CONFIGURATION_MODEL_922_MULTIPLE_STORAGE_FACILITY_IMAGES_ENABLED_RIO_CABLING = 2;

	// 936 Configuration constants.
	/**
	* Configuration of a 936 model ISP is undefined.
	*/
	public static final int CONFIGURATION_MODEL_936_CONFIGURATION_UNDEFINED = 0;
	/**
	* Configuration of a 936 model ISP using four dedicated I/O interfaces.
	*/
	public static final int CONFIGURATION_MODEL_936_FOUR_DEDICATED_IO_INTERFACES = 1;
	/**
	* Configuration of a 936 model ISP using six dedicated I/O interfaces.
	*/
	public static final int CONFIGURATION_MODEL_936_SIX_DEDICATED_IO_INTERFACE = 2;

	/**
	* Return the NIResourceID for this NIStorageFacility.
	* @return NIResourceID object referring to this NIStorageFacility.
	* @see NIResourceID
	*/
	public NIResourceID getID();

	/**
	* Get the user-assigned name of the ISP.
	* @return User-specified ISP name.
	*/
	public String getUserName();

	/**
	* Get the user-assigned description of the ISP. 
	* @return User-specified ISP description.
	* @see #setUserDescription(String)
	*/
	public String getUserDescription();

	/**
	* Get the configuration of the ISP. 
	* @return The configuration as a value. Some models (922 and 936) define integers for subtypes.
	* @see NIStorageFacility#CONFIGURATION_MODEL_922_CONFIGURATION_UNDEFINED
	* @see NIStorageFacility#CONFIGURATION_MODEL_922_SINGLE_STORAGE_FACILITY_IMAGE_ONLY_RIO_CABLING
	* @see NIStorageFacility#CONFIGURATION_MODEL_922_MULTIPLE_STORAGE_FACILITY_IMAGES_ENABLED_RIO_CABLING
	* @see NIStorageFacility#CONFIGURATION_MODEL_936_CONFIGURATION_UNDEFINED
	* @see NIStorageFacility#CONFIGURATION_MODEL_936_FOUR_DEDICATED_IO_INTERFACES
	* @see NIStorageFacility#CONFIGURATION_MODEL_936_SIX_DEDICATED_IO_INTERFACE
	*/
	public int getConfiguration();

	/**
	* Get the power-control mode being used by the ISP. 
	* @see NISFPowerControlMode
	* @return NISFPowerControlMode constant value indicating power-control mode the ISP is using.
	*/
	public NISFPowerControlMode getPowerControlMode();

	/**
	* Get the power-control mode most recently requested by the user.
	* @see NISFPowerControlMode
	* @return User's most recently requested power-control mode.
	*/
	public NISFPowerControlMode getRequestedPowerMode();

	/**
	* Get the power state currently reported by the ISP. 
	* @see NIStorageFacility#POWER_INDETERMINED
	* @see NIStorageFacility#POWER_ON
	* @see NIStorageFacility#POWER_OFF
	* @see NIStorageFacility#POWER_POWER_EXCEPTION
	* @see NIStorageFacility#POWER_TURNING_OFF
	* @see NIStorageFacility#POWER_TURNING_ON
	* @return Current power state of the ISP.
	*/
	public int getPowerState();

	/**
	* Set the user-assigned name of the ISP.
	* @param newName User-specified ISP name.
	*/
	public void setUserName(String newName);

	/**
	* Set the user-assigned description of the ISP. 
	* @param newDescription User-specified ISP description.
	* @see #getUserDescription()
	*/
	public void setUserDescription(String newDescription);

	/**
	* Set the power-control mode requested by the user.  
	* @see NISFPowerControlMode
	* @param requestedMode User's most recently requested power-control mode.
	*/
	public void setRequestedPowerMode(NISFPowerControlMode requestedMode);

	/**
	* Get the manufacturer of the ISP.
	* @return Manufacturer name of the ISP.
	*/
	public String getManufacturer();

	/**
	* Get the set of power off times of the ISP.
	* @return Array of Strings containing the power off time.
	*/
	public String[] getPowerOffTimes();

	/**
	* Get the set of power on times of the ISP.
	* @return Array of Strings containing the power On time.
	*/
	public String[] getPowerOnTimes();

	/**
	* Get the attribute which states whether z series power control is supported by the machine or not.
	* @return boolean value describing if ZSeries power control is supported.
	*/
	public boolean getZSeriesPowerControl();

	/**
	* Get the ISP model number.
	* @return ISP model number.
	*/
	public String getModel();

	/**
	* Set the set of power off times of the ISP.
	* @param powerOffTimes Array of Strings containing the power off times.
	*/
	public void setPowerOffTimes(String[] powerOffTimes);

	/**
	* Set the set of power on times of the ISP.
	* @param powerOnTimes Array of Strings containing the power On times.
	*/
	public void setPowerOnTimes(String[] powerOnTimes);

	/**
	* Set the attribute which states whether ZSeries power control is supported by the machine or not.
	* @param zSeriesPowerControl boolean value describing if ZSeries power control is supported.
	*/
	public void setZSeriesPowerControl(boolean zSeriesPowerControl);

	/**
	* Get Memory size of the processor servers.
	* @return Memory size of the processor servers.
	*/
	public int getProcessorMemory();
}
