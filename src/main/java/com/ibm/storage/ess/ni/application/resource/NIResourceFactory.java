package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.application.results.NIPPRCCandidateConnection;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESCONPortID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIFCPPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;
import com.ibm.storage.ess.ni.identifiers.NISwitchPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.NISIMLevel;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NILICFeature;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorage;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520All;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIContactInformationImpl;
import com.ibm.storage.ess.ni.resource.NIDDMPackImpl;
import com.ibm.storage.ess.ni.resource.NIESSDomainElementImpl;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIEnterpriseImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NIOfflineLicensedFunctionImpl;
import com.ibm.storage.ess.ni.resource.NIPeerConfigurationElementImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;
import com.ibm.storage.ess.ni.resource.NISIMSettingsImpl;
import com.ibm.storage.ess.ni.resource.NISMTPSettingsImpl;
import com.ibm.storage.ess.ni.resource.NISNMPSettingsImpl;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;
import com.ibm.storage.ess.ni.resource.NIStoragePlexImpl;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupEsconFiconMaskImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupMaskImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupSCSIMapImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupSCSIMaskImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupVolumeListImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.results.NIESCONDirectCandidateConnectionImpl;
import com.ibm.storage.ess.ni.results.NIESCONSwitchCandidateConnectionImpl;
import com.ibm.storage.ess.ni.results.NIFCPCandidateConnectionImpl;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.net.InetAddress;

/**
* Factory for creating offline resources. Many of the content of resources is given at construction time.
* However other content is set later on using their setter methods.
* 
*/
public class NIResourceFactory 
{

	// This factory class cannot be instantiated.
	private NIResourceFactory() {}

	/**
	* Create a simple named NIArray for the specified NIArraySite with minimum content.
	* @param site NIArraySite to construct the array from.
	* @param raidType RAID type for the new array.
	* @return New NIArray instance
	*/
	public static NIArray newArray(NIArraySiteID site, NIRaidType raidType)
	{
		// The single site is wrapped in a one-element array, so this matches calling the array
		// overload with {site}. A null site throws NullPointerException at getESS(). The array
		// number is always 0.
		return new NIArrayImpl(new NIArrayID(site.getESS(), 0), null, null, raidType, 
				null, new NIArraySiteID[] {site}, 0, 0, 0, "", 0, 1, 0, 0);
	}
	
	/**
	* Create a simple named NIArray for the specified array of NIArraySite IDs with minimum content.
	* @param sites Array of NIArraySite IDs to construct the array from.
	* @param raidType RAID type for the new array.
	* @return New NIArray instance
	*/
	public static NIArray newArray(NIArraySiteID[] sites, NIRaidType raidType)
	{
		// Only sites[0] supplies the ESS, and the other sites are not compared against it. An
		// empty array throws ArrayIndexOutOfBoundsException and a null array throws
		// NullPointerException. The array number is always 0 here, so it cannot tell apart two
		// arrays made by this method on one ESS.
		return new NIArrayImpl(new NIArrayID(sites[0].getESS(), 0), null, null, raidType,
				null, sites, 0, 0, 0, "", 0, 1, 0, 0);
	}

	/**
	* Create a simple NIEnterprise with the minimal information.
	* @param name New enterprise name.
	* @param description New enterprise description.
	* @return New NIEnterprise instance.
	*/
	public static NIEnterprise newEnterprise(String name, String description, boolean isRoot) 
	{
		// isRoot is passed through, and the last flag is always false for enterprises made here.
		return new NIEnterpriseImpl(name, description, isRoot, false);
	}

	/**
	* Create a new NIExtentPool with the minimum content.
	* @param ess NIESS element the extent pool is created for. 
	* @param number User-assigned extent pool number. NIESS unique. This is used to correlate to CKD LCU or FB LSS.
	* @param type Extent type for the extent pool.
	* @param name Name to give the pool.
	* @return New NIExtentPool instance.
	* @see com.ibm.storage.ess.ni.identifiers.NIExtentPoolID
	*/
	public static NIExtentPool newExtentPool(NIESSID ess, int number, NIExtentType type, String name)
	{
		// The pool ID number is always 0; the caller's number travels as a separate argument. The
		// reserve flag is false and the percentage is 0.0f.
		return new NIExtentPoolImpl(new NIExtentPoolID(ess, 0), number, type, name, 0, 0, 0L, false, 0.0f, 0.0f, 0);
	}

	/**
	* Create a new NIExtentPool with a reserve percentage.
	* @param ess NIESS element the extent pool is created for. 
	* @param number User-assigned extent pool number. NIESS unique. This is used to correlate to CKD LCU or FB LSS.
	* @param type Extent type for the extent pool.
	* @param percent Percentage of the extent pool that is set aside.
	* @param name Name to give the pool.
	* @return New NIExtentPool instance.
	* @see com.ibm.storage.ess.ni.identifiers.NIExtentPoolID
	*/
	public static NIExtentPool newExtentPool(NIESSID ess, int number, NIExtentType type, float percent, String name)
	{
		// Differs from the plain overload only in the reserve flag (true) and in passing percent.
		// Percent is not range-checked here, so a negative or over-100 value passes through.
		return new NIExtentPoolImpl(new NIExtentPoolID(ess, 0), number, type, name, 0, 0, 0L, true, percent, 0.0f, 0);
	}

	/**
	* Create a new NILSS with the minimum content.
	* @param ess NIESS element for which this NILSS is created
	* @param number The CKD-logical subsystem or FB-logical subsystem number - NIESS unique
	* @param address The VMM Logical Subsystem address
	* @param deviceType Type of the devices represented by this logical subsystem - FB or CKD
	* @param controlUnitType For CKD the type of control unit represented by this LCU. Should be NICKDBaseCUType.CUT_UNSET for FB LSS
	* @return New NILSS instance
	*/
	public static NILSS newLSS(NIESSID ess, int number, int address, NIDeviceType deviceType, NICKDBaseCUType controlUnitType)
	{
		// The LSS number and address go into the ID. The trailing numeric arguments are fixed for
		// every LSS made here, and this method offers no way to set them.
		return new NILSSImpl (new NILSSID(ess, number, address), deviceType, null, 0, controlUnitType, false, false, 120, 300, 300);
	}

	/**
	* Create a new NIOfflineESS specifying the set of DDMPacks. This is for a disk-based NIOfflineESS
	* @param newName String name for the new NIESS.
	* @param ddmPacks Set of DDMPacks to put in the NIESS.
	* @param ioPorts Set of IO ports to put in the NIESS.
	* @param offlineFunctions Set of offline licensed functions to associate with the OfflineESS.
	* @return New NIOfflineESS instance that has not yet been associated with a parent NIOfflineStorageFacility.
	*/
	public static NIOfflineESS newOfflineESS(String newName, NIDDMPack[] ddmPacks, NIIOPort[] ioPorts, NIOfflineLicensedFunction[] offlineFunctions)
	{
		// Disk-based variant: the DDM packs are passed and the array-site slot is null. Passing a
		// literal null as the second argument matches both overloads and does not compile without
		// a cast.
		return new NIESSImpl(newName, ddmPacks, ioPorts, offlineFunctions, null);
	}

	/**
	* Create a new NIOfflineESS from the set of NIOfflineArraySites.
	* @param newName String name for the new NIESS.
	* @param arraySites Set of NIOfflineArraySites to put in the NIESS.
	* @param ioPorts Set of IO ports to put in the NIESS.
	* @param functions Set of offline licensed functions to associate with the OfflineESS.
	* @return New NIOfflineESS instance that has not yet been associated with a parent NIOfflineStorageFacility.
	*/
	public static NIOfflineESS newOfflineESS(String newName, NIArraySite[] arraySites, NIIOPort[] ioPorts, NIOfflineLicensedFunction[] functions)
	{
		// Array-site variant: the DDM-pack slot is null and the sites go last. It mirrors the
		// DDM-pack overload, so each ESS made here is built from exactly one of the two sources.
		return new NIESSImpl(newName, null, ioPorts, functions, arraySites);
	}

	/**
	* Create a new NIOfflineStorageFacility with essCollection and user provide set of attributes.
	* @param plexID NIStoragePlexID for the storage plex containing the ISP.
	* @param userDescription User-assigned description for the storage facility.
	* @param serialNumber Serial number of the storage facility.
	* @param userName User-assigned name for the storage facility.
	* @param machineTypeModel ISP type number of the storage facility.
	* @param essUnits Collection of NIOfflineESSUnit items that describe the available RIO ESSs and their enclosures and adapters.
	* @return New NIOfflineStorageFacility instance.
	*/
	public static NIOfflineStorageFacility newOfflineStorageFacility (NIStoragePlexID plexID, String userDescription, 
	String serialNumber, String userName, String machineTypeModel, NIOfflineESS[] essUnits) 
	{
		// Only the serial number and plex come from the caller; the other ID parts are always
		// empty strings and 0L.
		return new NIStorageFacilityImpl(new NIStorageFacilityID(serialNumber, "", "", 0L, plexID), machineTypeModel, userName, userDescription, 
		essUnits);
	}

	/**
	* Create a new NIOfflineLicensedFunction object.
	* @param offlineFeature NILICFeature enumeration value.
	* @param offlineStorageType NILICFeatureStorage enumeration value.
	* @param increment Units (if any) of an increment of the licensed function.
	* @return New NIOfflineLicensedFunction instance.
	*/
	public static NIOfflineLicensedFunction newOfflineLicensedFunction(NILICFeature offlineFeature, 
	NILICFeatureStorage offlineStorageType, long increment)
	{
		return new NIOfflineLicensedFunctionImpl(offlineFeature, offlineStorageType, increment);
	}

	/**
	* Create a new NIOfflineStoragePlex object. The storage plex provides the highest level of grouping of ISPs (RIOs).
	* @param parentID NIEnterpriseID identifying the enterprise which will contain the storage plex.
	* @param userName User-assigned name for the storage plex.
	* @param userDescription User-assigned description of the storage plex
	* @return New NIOfflineStoragePlex object instance.
	*/
	public static NIOfflineStoragePlex newOfflineStoragePlex(NIEnterpriseID parentID, boolean accountSetEnabled, 
	String userName, String userDescription)
	{
		// The plex ID number is always 0 under the given enterprise.
		return new NIStoragePlexImpl(new NIStoragePlexID(0, parentID), accountSetEnabled, userName, userDescription);
	}

	/**
	* Create a new NIDDMPack object.
	* @param capacity Approximate capacity of the NIOfflineDDMPack in bytes.
	* @param rate Rate of the disk interface of the drives in the pack.
	* @param rpm Rotational speed of the drives in the NIOfflineDDMPack.
	* @return New NIOfflineDDMPack object.
	*/
	public static NIDDMPack newDDMPack(double capacity, double rate, int rpm)
	{
		return new NIDDMPackImpl(capacity, rate, rpm);
	}

	/**
	* Create a new NIRank object.
	* @param array Array to which the rank will belong.
	* @param deviceType Device type for the new rank.
	* 
	* @return New NIRank instance
	*/
	public static NIRank newRank(NIArrayID[] array, NIExtentType deviceType)
	{
		// The ESS comes from array[0] only, so an empty array throws
		// ArrayIndexOutOfBoundsException. The rank number is always 0, and every count and size
		// argument starts at 0.
		return new NIRankImpl(new NIRankID(array[0].getESS(), 0), array, deviceType, null, null, 0, null, 0L, 0L, 0L, 0L, 0L, 0L, 0, 0, 0L);
	}

	/**
	* Create a new NISCSIHostPort object.
	* @param newESS NIESSID to which the host port belongs.
	* @param wwpn Hex value identifying the host port.
	* @param userHost User-assigned name.
	* @param userDescription User-assigned description.
	* @param type User-assigned host type.
	* @return New NISCSIHostPort instance
	*/
	public static NISCSIHostPort newSCSIHostPort(NIESSID newESS, long wwpn, String userHost, 
		String userDescription, String type) 
	{
		// Passes a null mask, which getPortMask documents as a port not used for PPRC.
		return newSCSIHostPort (newESS, wwpn, userHost, 
			userDescription, type, null);
	}

	/**
	* Create a new NISCSIHostPort object.
	* @param newESS NIESSID to which the host port belongs.
	* @param wwpn Hex value identifying the host port.
	* @param userHost User-assigned name.
	* @param userDescription User-assigned description.
	* @param type User-assigned host type.
	* @param mask Port mask for the host port. Only pertains to PPRC scenarios.
	* @return New NISCSIHostPort instance
	*/
	public static NISCSIHostPort newSCSIHostPort(NIESSID newESS, long wwpn, String userHost, 
		String userDescription, String type, NIPortMask mask) 
	{
		// New ports start with 512-byte blocks, REPORT LUNS discovery and port ID number 0. A null
		// mask is allowed and marks a non-PPRC port.
		return new NISCSIHostPortImpl(new NISCSIHostPortID(newESS, 0), 
			wwpn,
			null,
			userHost,
			userDescription,
			type,
			null,
			NISCSIHostPort.BLOCK_SIZE_512,
			NISCSIHostPort.ADDRESS_DISCOVERY_REPORT_LUNS,
			null,
			0,
			mask);
	}

	/**
	* Create a new NIUserAccount.
	* @param userName User-assigned name for the account.
	* @param role User-assigned role for the account.
	* 
	* @return New NIUserAccount instance
	*/
	public static NIUserAccount newUserAccount(String userName, String role) 
	{
		return new NIUserAccountImpl(userName, role);
	}

	/**
	* Create a new NIUserAccount.
	* @param userName User-assigned name for the account.
	* @param role User-assigned role for the account.
	* @param securityClasses Security classes for account
	* @return New NIUserAccount instance
	*/
	public static NIUserAccount newUserAccount(String userName, String role, String[] securityClasses) 
	{
		return new NIUserAccountImpl(userName, role, securityClasses);
	}

	/**
	* Create a new NIVolume with minimum attribute set.
	* @param lssID NILSSID in which to create the volume.
	* @param volumeNumber The volume number to assign. Note that the compound volume ID (LSS ID + volume number) must be unique.
	* @param userName User-assigned name for the volume.
	* @param extentPoolID NIExtentPoolID from which to get the volume space.
	* @param dataType NIDataType enumeration indicating data type. This applies FB volumes (open systems). CKD devices are ignored.
	* @param type NIVolumeType to use for this volume. This has no meaning for CKD volumes.
	* @param capacity Capacity of the volume.
	* @return New NIVolume instance. 
	*/
	public static NIVolume newVolume(NILSSID lssID, int volumeNumber, String userName, NIExtentPoolID extentPoolID, NIDataType dataType, NIVolumeType type, long capacity) 
	{
		// Ordinary volume: the flag is false and the caller's extent pool, data type and capacity
		// are stored. The volume ID combines the LSS ID with volumeNumber, so the pair must be
		// unique.
		return new NIVolumeImpl(new NIVolumeID(lssID, volumeNumber),
			userName,
			null,
			null,
			null,
			extentPoolID,
			false,
			type,
			dataType,
			capacity,
			0,
			0,
			0,
			0);
	}

	/**
	* Create a new NIVolume with minimum attribute set where the volume is to be used as the target of a FLASH (Flashcopy) source volume.
	* @param lssID NILSSID in which to create the volume.
	* @param volumeNumber The volume number to assign. Note that the compound volume ID (LSS ID + volume number) must be unique.
	* @param source NIVolume that is the Flashcopy source volume.
	* @param type NIVolumeType to use for this volume. This has no meaning for CKD volumes.
	* @param userName User-assigned name for the volume.
	* @return New NIVolume instance. 
	*/
	public static NIVolume newVolume(NILSSID lssID, int volumeNumber, NIVolumeID source, NIVolumeType type, String userName)
	{
		// Flashcopy target: the flag is true and only the source's ID is stored. No extent pool,
		// data type or capacity comes from the source here, so capacity starts at 0L and the pool
		// and data type at null.
		return new NIVolumeImpl(new NIVolumeID(lssID, volumeNumber),
			userName,
			source,
			null,
			null,
			null,
			true,
			type,
			null,
			0L,
			0,
			0,
			0,
			0);
	}

	/**
	* Create a new NIVolume with minimum attribute set where the volume is to be used as the target of a FLASH (Flashcopy) source volume.
	* @param lssID NILSSID in which to create the volume.
	* @param volumeNumber The volume number to assign. Note that the compound volume ID (LSS ID + volume number) must be unique.
	* @param source NIVolume that is the Flashcopy source volume.
	* @param type NIVolumeType to use for this volume. This has no meaning for CKD volumes.
	* @param userName User-assigned name for the volume.
	* @param volumeGroupID NIVolumeGroupID to which to add the volume.
	* @return New NIVolume instance. 
	*/
	public static NIVolume newVolume(NILSSID lssID, int volumeNumber, NIVolumeID source, NIVolumeType type, String userName, NIVolumeGroupID volumeGroupID)
	{
		// Same as the two-ID flashcopy overload, with the volume group ID added; the extent pool
		// stays null.
		return new NIVolumeImpl(new NIVolumeID(lssID, volumeNumber),
			userName,
			source,
			null,
			volumeGroupID,
			null,
			true,
			type,
			null,
			0L,
			0,
			0,
			0,
			0);
	}

	/**
	* Create a new NIVolumeGroup with minimum attribute set.
	* @param ess NIESS element to which the group will belong.
	* @param userName User-assigned name for the volume group. Must be NIESS unique. 
	* @param type NIVolumeGroupType for the new NIVolumeGroup.
	* @return New NIVolumeGroup instance.
	*/
	public static NIVolumeGroup newVolumeGroup (NIESSID ess, String userName, NIVolumeGroupType type)
	{
		// The list is built from the type first so that its implementation matches the group type.
		// The group ID number is always 0.
		NIVolumeGroupVolumeList volumes = NIResourceFactory.newVolumeGroupVolumeList (type);
		return new NIVolumeGroupImpl(new NIVolumeGroupID(ess, 0), userName, type, volumes);
	}

	/**
	* Factory method to generate a new NIVolumeGroupVolumeList object that is valid for the specified NIVolumeGroupType.
	* @param type NIVolumeGroupType to use for building the volume list.
	* @return New NIVolumeGroupVolumeList for the specified type.
	*/
	public static NIVolumeGroupVolumeList newVolumeGroupVolumeList (NIVolumeGroupType type)
	{
		NIVolumeGroupVolumeListImpl volumes;

		// Null matches no instanceof test, so a null type falls through to the plain mask list
		// instead of throwing. Both Map256 types get the map list. The five SCSI mask and All
		// types share the SCSI mask list, and the three FICON/ESCON types share their own list.
		// This mapping must stay identical to the one in the overload that takes volume IDs.
		if (type instanceof NIVolumeGroupTypeSCSI520Map256 || type instanceof NIVolumeGroupTypeSCSIMap256)		
		{
			volumes = new NIVolumeGroupSCSIMapImpl();
		}
		else if ((type instanceof NIVolumeGroupTypeSCSI520Mask)
			|| (type instanceof NIVolumeGroupTypeSCSIMask) || (type instanceof NIVolumeGroupTypeSCSIMixedMask)
			|| (type instanceof NIVolumeGroupTypeSCSI520All) || (type instanceof NIVolumeGroupTypeSCSIAll))
		{
			volumes = new NIVolumeGroupSCSIMaskImpl();
		}
		else if ((type instanceof NIVolumeGroupTypeFiconEsconMask) || (type instanceof NIVolumeGroupTypeFiconEsconMixedMask)
			|| (type instanceof NIVolumeGroupTypeFiconEsconAll))
		{
			volumes = new NIVolumeGroupEsconFiconMaskImpl();
		}
		else
		{
			// Catch-all for every type not named above, including a null type.
			volumes = new NIVolumeGroupMaskImpl();
		}

		return volumes;
	}

	/**
	* Factory method to generate a new NIVolumeGroupVolumeList object that is valid for the 
	* specified NIVolumeGroupType with the supplied set of volume IDs.
	* @param volumes Array of NIVolumeIDs to put into the new volume list.
	* @param type NIVolumeGroupType to use for building the volume list.
	* @return New NIVolumeGroupVolumeList for the specified type.
	* @throws NIParameterInvalidServerException Specified array contains an invalid or non-applicable volume ID.
	*/
	public static NIVolumeGroupVolumeList newVolumeGroupVolumeList (NIVolumeID volumes[], NIVolumeGroupType type) throws NIParameterInvalidServerException
	{
		NIVolumeGroupVolumeListImpl volumeList;

		// Same type-to-list mapping as the no-volume overload; change both together. There is no
		// catch here, so any NIParameterInvalidServerException from a list constructor reaches the
		// caller unchanged.
		if (type instanceof NIVolumeGroupTypeSCSI520Map256 || type instanceof NIVolumeGroupTypeSCSIMap256)
		{
			volumeList = new NIVolumeGroupSCSIMapImpl(volumes);
		}
		else if ((type instanceof NIVolumeGroupTypeSCSI520Mask)
			|| (type instanceof NIVolumeGroupTypeSCSIMask) || (type instanceof NIVolumeGroupTypeSCSIMixedMask)
			|| (type instanceof NIVolumeGroupTypeSCSI520All) || (type instanceof NIVolumeGroupTypeSCSIAll))
		{
			volumeList = new NIVolumeGroupSCSIMaskImpl(volumes);
		}
		else if ((type instanceof NIVolumeGroupTypeFiconEsconMask) || (type instanceof NIVolumeGroupTypeFiconEsconMixedMask)
			|| (type instanceof NIVolumeGroupTypeFiconEsconAll))
		{
			volumeList = new NIVolumeGroupEsconFiconMaskImpl(volumes);
		}
		else
		{
			// Catch-all for unnamed or null types; the volume IDs still go to the plain mask list.
			volumeList= new NIVolumeGroupMaskImpl(volumes);
		}

		return volumeList;
	}

	/**
	* Create a new NIESSDomainElement object.
	* @param ess NIESSID for which the DE is to be created.
	* @param primary InetAddress of the primary interface on the ESS domain.
	* @param secondary InetAddress of the secondary interface on the ESS domain.
	* @param serviceLevel Service level of the administrator doing the add.
	* @return New NIESSDomainElement instance.
	*/
	public static NIESSDomainElement newESSDomainElement(NIESSID ess, InetAddress primary, InetAddress secondary, NIAuthenticationInfo serviceLevel)
	{
		return new NIESSDomainElementImpl(ess, primary, secondary, serviceLevel);
	}

	/**
	* Create a new NIPeerConfigurationElement object.
	* @param primary InetAddress of the primary interface on the DS8000 domain.
	* @param secondary InetAddress of the secondary interface on the DS8000 domain.
	* @return New NIPeerConfigurationElement instance.
	*/
	public static NIPeerConfigurationElement newPeerConfigurationElement(InetAddress primary, InetAddress secondary)
	{
		return new NIPeerConfigurationElementImpl(primary, secondary);
	}

	/**
	* Create a new NIPeerConfigurationElement object where primary and secondary addresses are the same.
	* @param whichAddress InetAddress for both the primary and secondary interfaces on the DS8000 domain.
	* @return New NIPeerConfigurationElement instance.
	*/
	public static NIPeerConfigurationElement newPeerConfigurationElement(InetAddress whichAddress)
	{
		// The same address object fills both the primary and the secondary slot.
		return new NIPeerConfigurationElementImpl(whichAddress, whichAddress);
	}

	/**
	* Create a new NIFCPCandidateConnection instance. 
	* @param sourceFCPID NIFCPPortID for the source port.
	* @param targetFCPID NIFCPPortID for the target end of the FCP path.
	* @return New NIFCPCandidateConnection instance. Return type is declared as NIPPRCCandidateConnection.
	*/
	public static NIPPRCCandidateConnection newNIFCPCandidateConnectionImpl(NIFCPPortID sourceFCPID, NIFCPPortID targetFCPID)
	{
		return new NIFCPCandidateConnectionImpl(sourceFCPID, targetFCPID);
	}

	/**
	* Create a new NIESCONSwitchCandidateConnection instance.
	* @param sourceESCONPort NIESCONPortID for the source port.
	* @param targetSwitchPort NISwitchPortID for the target switch port.
	* @param maxLinks Max number of links for the path.
	* @param essID NIESSID for the DEST ESS system image.
	* @return New NIESCONSwitchCandidateConnectionImpl instance. Return type is declared as NIPPRCCandidateConnection.
	*/
	public static NIPPRCCandidateConnection newNIESCONSwitchCandidateConnectionImpl(NIESCONPortID sourceESCONPort, 
	NISwitchPortID targetSwitchPort, byte maxLinks, NIESSID essID)
	{
		return new NIESCONSwitchCandidateConnectionImpl(sourceESCONPort, targetSwitchPort, maxLinks, essID);
	}

	/**
	* Create a new NIESCONDirectCandidateConnection instance. 
	* @param sourceESCONPortID NIESCONPortID of the source port.
	* @param targetESCONPortID NIESCONPortID of the target port.
	* @param maxLinks Max number of links for the path.
	* @return New NIESCONDirectCandidateConnectionImpl instance. Return type is declared as NIPPRCCandidateConnection.
	*/
	public static NIPPRCCandidateConnection newNIESCONDirectCandidateConnectionImpl(NIESCONPortID sourceESCONPortID, 
	NIESCONPortID targetESCONPortID, byte maxLinks)
	{
		return new NIESCONDirectCandidateConnectionImpl(sourceESCONPortID, targetESCONPortID, maxLinks);
	}

	/**
	* Create a new NISIMSettings instance.
	* @param serviceLevel NISIMLevel for the service connection method.
	* @param serviceDaysToDeferral Number of days to deferral for the service connection.
	* @param userLevel NISIMLevel for the user notification connection method.
	* @param userDaysToDeferral Number of days to deferral for the user connection.
	* @param localLevel NISIMLevel for the local notification connection method.
	* @param localDaysToDeferral Number of days to deferral for the local connection notification.
	* @return New NISIMSettings instance.
	*/
	public static NISIMSettings newSIMSettings(NISIMLevel serviceLevel, int serviceDaysToDeferral,
		NISIMLevel userLevel, int userDaysToDeferral, NISIMLevel localLevel, int localDaysToDeferral)
	{
		return new NISIMSettingsImpl(serviceLevel, serviceDaysToDeferral,
			userLevel, userDaysToDeferral, localLevel, localDaysToDeferral);
	}

	/**
	* Create a new NISMTPSettings instance.
	* @param smtpAddress Address for the SMTP server.
	* @return New NISMTPSettings instance.
	*/
	public static NISMTPSettings newSMTPSettings(NIPortInetAddress smtpAddress)
	{
		return new NISMTPSettingsImpl(smtpAddress);
	}

	/**
	* Create a new NISNMPSettings instance.
	* @param trapAddresses Array of NIPortInetAddress for the IP addresses that are registered for receiving traps.
	* @param snmpVersion SNMP version.
	* @param userName User name for the SNMP manager.
	* @param contactInformation User-provided contact information.
	* @return New NISNMPSettings instance.
	*/
	public static NISNMPSettings newSNMPSettings(NIPortInetAddress[] trapAddresses, int snmpVersion, 
	String userName, String contactInformation)
	{
		return new NISNMPSettingsImpl(trapAddresses, snmpVersion, userName, contactInformation);
	}

	/**
	* Create a new NIContactInformation instance.
	* @return New NIContactInformation instance.
	*/
	public static NIContactInformation newContactInformation(String firstName, String lastName, String title,
		String email, String phoneNumber, String phoneExtension, String alternatePhoneNumber, String alternatePhoneExtension,
		String faxNumber, String organization, String street, String city, String state, String postalCode,
		String country, String building, String room, String alternateName, String alternatePhoneNumber1, String alternateEmail,
		String mobilePhone, String beeperServiceNumber, String timeZone, String[] emailAddresses)
	{
		// Every argument but the last is a String, so the compiler cannot catch a swapped pair.
		// This order must match the constructor's parameter order exactly.
		return new NIContactInformationImpl(firstName, lastName, title, email, phoneNumber, phoneExtension,
			alternatePhoneNumber, alternatePhoneExtension,
			faxNumber, organization, street, city, state, postalCode, country, building, room,
			alternateName, alternatePhoneNumber1, alternateEmail, mobilePhone, beeperServiceNumber, 
			timeZone, emailAddresses);
	}

}
