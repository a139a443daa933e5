package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
* NIStorageDeviceFRU is a FRU representing a disk drive (CRU) which has been assigned to an array-site.
* 
*/
public interface NIStorageDeviceFRU extends NIFRU 
{
	// The disk drive is in normal state.
	public static final int STATE_NORMAL                = 0;
	// The disk drive is installed but the drive is not operational.
	public static final int STATE_INSTALLING            = 1;
	// The disk drive is being verified.
	public static final int STATE_VERIFYING             = 2;
	// The disk drive is being formatted.
	public static final int STATE_FORMATTING            = 3;
	// The disk drive is being initialized.
	public static final int STATE_INITIALIZING          = 4;
	// The disk drive is being certified.
	public static final int STATE_CERTIFYING            = 5;
	// The disk drive contents are being reconstructed to the disk drive as part of a rebuild process.
	public static final int STATE_REBUILDING            = 6;
	// The disk drive is the migration target defined by another disk drive.
	public static final int STATE_MIGRATION_TARGET      = 7;
	// The disk drive is source of the contents for a different disk drive.
	public static final int STATE_MIGRATING_SOURCE      = 8;
	// The disk drive has been determined to be non-functional by the device.
	public static final int STATE_FAILED                = 9;
	// The disk drive has failed and service is deferred.
	public static final int STATE_FAILED_DEFERRED_SERVICE = 10;

	// The disk drive is not assigned to an array.
	public static final int DISK_USAGE_UNASSIGNED       = 0;
	// The disk drive is not currently configured.
	public static final int DISK_USAGE_UNCONFIGURED     = 1;
	// The disk drive is mandatory spare.
	public static final int DISK_USAGE_SPARE_REQUIRED   = 2;
	// The disk drive is optional spare.
	public static final int DISK_USAGE_SPARE_NOT_REQUIRED = 3;
	// The disk drive is a member of an array.
	public static final int DISK_USAGE_ARRAY_MEMBER     = 4;

	// No pending service for the DDM.
	public static final int SERVICE_STATE_NO_SERVICE          = 0;
	// Install service for the DDM.
	public static final int SERVICE_STATE_INSTALL             = 1;
	// Repair service for the DDM.
	public static final int SERVICE_STATE_REPAIR              = 2;
	// Format service for the array site.
	public static final int SERVICE_STATE_FORMAT_ARRAY_SITE   = 3;

	/**
	* Returns the disk identifier for the NIStorageDeviceFRU.
	* @return The disk identifier for the NIStorageDeviceFRU.
	*/
	public int getDiskIdentifier();
	/**
	* Returns the enclosure number for the NIStorageDeviceFRU.
	* @return The enclosure number for the NIStorageDeviceFRU.
	*/
	public int getEnclosureNumber();
	/**
	* Returns the interface identifier for NIStorageDeviceFRU.
	* @return The interface identifier for NIStorageDeviceFRU.
	*/
	public int[] getInterfaceIdentifier();
	/**
	* Returns the device adapter pair identifier for the NIStorageDeviceFRU.
	* @return The device adapter pair identifier for the NIStorageDeviceFRU.
	*/
	public int getDeviceAdapterPairID();
	/**
	* Returns the device capacity for the NIStorageDeviceFRU.
	* @return The device capacity for the NIStorageDeviceFRU.
	*/
	public int getDiskCapacity();
	/**
	* Returns the device speed in RPM for the NIStorageDeviceFRU.
	* @return The device speed in RPM for the NIStorageDeviceFRU.
	*/
	public int getDiskRPM();
	/**
	* Returns the type of disk interface for the NIStorageDeviceFRU.
	* @return The type of disk interface for the NIStorageDeviceFRU.
	*/
	public String getDiskInterfaceType();
	/**
	* Returns the disk interface rate for the NIStorageDeviceFRU.
	* @return The disk interface rate for the NIStorageDeviceFRU.
	*/
	public int getDiskInterfaceRate();
	/**
	* Returns the usage of the NIStorageDeviceFRU.
	* @return One of the DISK_USAGE_ constants.
	*/
	public int getDiskUsage();
	/**
	* Position this disk drive assumes as a member of an array. The position is only valid when disk usage is ARRAY_MEMBER. 
	* If disk usage is not an array member then return value is invalid.
	* @return The array site position of this NIStorageDeviceFRU.
	*/
	public int getArraySitePosition();
	/**
	* @return The array site to which this NIStorageDeviceFRU belongs.
	*/
	public NIArraySiteID getArraySite();
	/**
	* @return The serial number of the disk drive this disk drive is being migrated to.
	*/
	public String getMigrationDiskSerialNumber();
	/**
	* @return Serial number for this disk drive.
	*/
	public String getDiskSerialNumber();
	/**
	* The disk drive manufacturer assigned product identifier.
	* @return Disk drive manufacturer assigned product identifier.
	*/
	public String getDdmName();
	/**
	* The service state of this NIStorageDeviceFRU. The possible values are NO_SERVICE, INSTALL, REPAIR, FORMAT_ARRAY_SITE.
	* @return NIStorageDeviceFRU service state.
	*/
	public int getServiceState();

	/**
	* Get the NIEnclosureID for the enclosure to which this NIStorageDeviceFRU belongs.
	* @return NIEnclosureID for the enclosure to which this NIStorageDeviceFRU belongs.
	* @see NIEnclosureID
	*/
	public NIEnclosureID getEnclosureID();

	/**
	* Get the dual-loop configuration status for the NIStorageDeviceFRU.
	* @return Dual-loop configuration status of the drives.
	*/
	public int getDualLoop();

	/**
	* Set the dual-loop configuration status for the NIStorageDeviceFRU.
	* @param dualLoopStatus New dual-loop state for the NIStorageDeviceFRU.
	*/
	public void setDualLoop(int dualLoopStatus);

	/**
	* Indicates when the NIStorageDeviceFRU first became available for use in the machine.
	* @return The date when the NIStorageDeviceFRU was installed in the machine.
	**/
	public String getTimeIn();

	/**
	* The date when the device is no longer available for use in the machine.
	* @return The date when the device is no longer available for use in the machine.
	**/
	public String getTimeOut();

	/**
	* The DDM Type.
	**/
	public String getDDMType();

	/**
	* The part number of the DDM.
	**/
	public String getPartNumber();

	/**
	* EC level.
	**/
	public String getECLevel();

	/**
	* Manufacturer firmware level.
	**/
	public String getFirmwareLevel();

}
