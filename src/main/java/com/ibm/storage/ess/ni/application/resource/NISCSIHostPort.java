package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;

/**
* SCSI host ports on ESS next-generation and later.
* 
*/
public interface NISCSIHostPort extends NIHostPort 
{
	// Logical block size values
	public static final int BLOCK_SIZE_512 = 0;
	/**
	 * These are codes, not byte counts: a 520-byte block port stores 1 and a 512-byte port stores
	 * 0. setLogicalBlockSize takes the code, so passing 512 or 520 directly is outside the two
	 * defined values. Ports made by the resource factory always start at BLOCK_SIZE_512.
	 */
	public static final int BLOCK_SIZE_520 = 1;

	// Address discovery values
	public static final int ADDRESS_DISCOVERY_REPORT_LUNS = 0;
	/**
	 * Codes for the discovery method, 0 or 1, which getAddressDiscovery and setAddressDiscovery
	 * use. New ports from the resource factory start at ADDRESS_DISCOVERY_REPORT_LUNS. These codes
	 * share their numbers with the block size and status codes, so nothing stops one constant
	 * being passed where another is expected.
	 */
	public static final int ADDRESS_DISCOVERY_LUN_POLLING = 1;

	// Status values
	public static final int STATUS_COMPLETE = 0;
	/**
	 * Values getStatus returns, 0 or 1. No setter exists on this interface, so the status cannot
	 * be changed through it.
	 */
	public static final int STATUS_INCOMPLETE = 1;

	/**
	* Get the NIResourceID for this NISCSIHostPort.
	* @return NIResourceID object referring to this NISCSIHostPort.
	* @see NIResourceID
	*/
	public NIResourceID getID();

	/**
	* Get the user-assigned host port name. 
	* @return User-specified host-port name. 
	*/
	public String getUserHostName();

	/**
	* Get the user-assigned host port description. 
	* @return User-specified host-port description.
	*/
	public String getUserHostDescription();

	/**
	* Get the user-assigned host port type. 
	* @return User-specified host port type.
	*/
	public String getHostType();

	/**
	* Get the logical blocksize currently set for this NISCSIHostPort. 
	* @return NISCSIHostPort.BLOCK_SIZE_512 or NISCSIHostPort.BLOCK_SIZE_520
	* @see NISCSIHostPort#BLOCK_SIZE_512
	* @see NISCSIHostPort#BLOCK_SIZE_520
	*/
	public int getLogicalBlockSize();

	/**
	* Get the address discovery method currently set for this NISCSIHostPort. 
	* @return NISCSIHostPort.ADDRESS_DISCOVERY_LUN_POLLING or NISCSIHostPort.ADDRESS_DISCOVERY_REPORT_LUNS
	* @see NISCSIHostPort#ADDRESS_DISCOVERY_LUN_POLLING
	* @see NISCSIHostPort#ADDRESS_DISCOVERY_REPORT_LUNS
	*/
	public int getAddressDiscovery();

	/**
	* Get the WWPN (world-wide port name) of the host port. 
	* @return Field containing the identifying 64-bit WWPN value.
	*/
	public long getWWPN();

	/**
	* Get the NIVolumeGroupID to which this NISCSIHostPort is assigned. 
	* @return NIVolumeGroupID for the volume group assigned to the NISCSIHostPort. Null means no assignment.
	* @see NIVolumeGroupID
	*/
	public NIVolumeGroupID getVolumeGroup();

	/**
	* Get the string-represented port profile value for this NISCSIHostPort. 
	* @return String-represented port profile value.
	*/
	public String getPortProfile();

	/**
	* Get the NIFabricTopology type for this NISCSIHostPort. 
	* @return NIFabricTopology value for the port.
	* @see NIFabricTopology
	*/
	public NIFabricTopology getAttachingPortTopology();

	/**
	* Get the port group that this NISCSIHostPort belongs to. 
	* @return Number of the port group.
	*/
	public int getPortGroup();

	/**
	* Get the NIPortMask object for the port. It is only relevant when the 
	* port is being used as a PPRC port.
	* @see NIPortMask
	* @return NIPortMask object encapsulating the port mask value for this NISCSIHostPort. null means is is not for a PPRC port.
	*/
	public NIPortMask getPortMask();

	/**
	* Set the NIPortMask for the port. It is only relevant when the 
	* port is being used as a PPRC port.
	* @param mask NIPortMask value to set for the port. 
	* @see NIPortMask
	*/
	public void setPortMask(NIPortMask mask);

	/**
	* Set the user-assigned host port name. 
	* @param userHostName User-specified host-port name. 
	*/
	public void setUserHostName (String userHostName);

	/**
	* Set the user-assigned host port description. 
	* @param userHostDescription User-specified host-port description.
	*/
	public void setUserHostDescription (String userHostDescription);

	/**
	* Set the user-assigned host port type. 
	* @param hostType User-specified host port type.
	*/
	public void setHostType(String hostType);

	/**
	* Set the logical blocksize currently set for this NISCSIHostPort. 
	* @param logicalBlockSize BLOCK_SIZE_512 or BLOCK_SIZE_520.
	*/
	public void setLogicalBlockSize(int logicalBlockSize);

	/**
	* Set the address discovery method currently set for this NISCSIHostPort. 
	* @param addressDiscovery ADDRESS_DISCOVERY_LUN_POLLING or ADDRESS_DISCOVERY_REPORT_LUNS
	*/
	public void setAddressDiscovery(int addressDiscovery);

	/**
	* Set the NIVolumeGroupID to which this NISCSIHostPort is assigned. 
	* @param volumeGroup NIVolumeGroupID for the volume group assigned to the NISCSIHostPort. Null means no assignment.
	*/
	public void setVolumeGroup(NIVolumeGroupID volumeGroup);

	/**
	* Set the string-represented port profile value for this NISCSIHostPort. 
	* @param portProfile String-represented port profile value.
	*/
	public void setPortProfile(String portProfile);

	/**
	* Set the port group that this NISCSIHostPort belongs to. 
	* @param portGroup Number of the port group.
	*/
	public void setPortGroup(int portGroup);

	/**
	* Set the NIFabricTopology type for this NISCSIHostPort. 
	* @param topology NIFabricTopology value for the port.
	* @see NIFabricTopology
	*/
	public void setAttachingPortTopology(NIFabricTopology topology);

	/**
	* Get the Status of the SCSI Host Port
	* @return STATUS_COMPLETE or STATUS_INCOMPLETE
	*/
	public int getStatus();

}
