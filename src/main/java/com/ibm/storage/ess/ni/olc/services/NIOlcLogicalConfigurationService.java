/*
 * Answers and applies logical configuration requests for one storage server: arrays, ranks, extent
 * pools, volumes, logical subsystems, address groups and volume groups, read and written through
 * the NIOlcDatabaseSchemaHelper that NIOlcCommon.getDatabaseHelper returns for the target ESS.
 * Each public method creates an escrow and resolves the helper from the ESS named in its argument,
 * or from the first element when given an array of IDs. When no helper comes back it reports a
 * failure through the escrow; otherwise it hands back an IOU issued by that escrow. Most write
 * methods change cloned or cached objects in memory, write them between beginXA and commitXA or
 * cancelXA, and release the helper before returning. The instance list alEventsHolder collects
 * change events while a call runs; the method passes it to NIOlcEventProcessor only once its
 * writes succeeded, then clears it.
 */
package com.ibm.storage.ess.ni.olc.services;

import com.ibm.storage.ess.ni.application.resource.NIAddressGroup;
import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIOfflineLicensedFunction;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NIExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIPinnedTrackDataResult;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeGroupUsageResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeMapQueryResult;
import com.ibm.storage.ess.ni.constants.NIConfigurationConstants;
import com.ibm.storage.ess.ni.event.extensions.NIAddressGroupChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIAddressGroupCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIAddressGroupDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIArrayChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIArrayCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIArrayDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIExtentPoolChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIExtentPoolCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIExtentPoolDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NILSSChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NILSSCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NILSSDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIRankChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIRankCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIRankDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIVolumeGroupChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIVolumeGroupCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIVolumeGroupDeletedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcEventProcessor;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NILICFeatureBaseCapacity;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorage;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorageCKDOnly;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorageFBCKD;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorageFBOnly;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;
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
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDMap;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;
import com.ibm.storage.ess.ni.resource.NIAddressGroupImpl;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NILSSVolumeSetImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.results.NIConfigResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentAvailabilityResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentSummaryResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentUsageResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryLICFeatureKeysResultImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NIOlcLogicalConfigurationService implements the behavior of a logical configuration service.
 * <p>
 * Read-only logical configuration queries answered from the database helper of the target ESS.
 * Each query follows one pattern. It takes an escrow for the result and looks up the helper for
 * the ESS. If no helper is available it reports a failure through the escrow; otherwise it runs
 * the query, releases the helper and wraps the rows with handleQuery.
 * <p>
 * Logical configuration service backed by a per-ESS database helper. Every path that obtained a
 * helper releases it before returning. Writes run inside beginXA/commitXA and dispatch their
 * events only after a commit.
 * <p>
 * Logical configuration service that batches volume creation into one database transaction and
 * returns results through an escrow IOU.
 * <p>
 * Logical configuration service backed by the database helper of each device. Each public call
 * loads the affected objects, changes them in memory, writes them all back in one transaction, and
 * hands the caller one IOU holding the per-item results.
 * <p>
 * Logical-configuration service that applies LSS and volume-group changes through a per-ESS
 * database helper and hands results back as IOUs from an escrow. Every path that obtained a helper
 * releases it before returning.
 * <p>
 * Service class that answers logical configuration queries for the OLC.
 */

public final class NIOlcLogicalConfigurationService implements  NILogicalConfigurationService {

    /**
     * Passed to the NIAddressGroupImpl constructor when _createLSS has to create a new address
     * group for an LSS; that is the only place this constant is read.
     */
    private static final int LOGICAL_VOLUMES_PER_LSS  = 4096;
    /**
     * Starting point of the free-number scan in _generateVolumeGroupNumber for any ESS whose type
     * string is not "1750".
     */
    public static final int FIRST_AVAIL_VOL_GROUP_NUM_2107 = 0;
    /**
     * Starting point of that scan when the ESS type string is "1750", so numbers below 11 are
     * never handed out for that type.
     */
    public static final int FIRST_AVAIL_VOL_GROUP_NUM_1750 = 11;
    /**
     * Reserved group number that createVolumes and createAliasVolumes use for volumes whose data
     * type is not one of the block types. _checkVolumeGroup rejects this number and the two below,
     * and deleteVolumeGroup refuses to delete them.
     */
    public static final int VOLUME_GROUP_ALLCKD = 10;
    /**
     * Reserved group that receives volumes with 512-byte block data in createVolumes and
     * createAliasVolumes.
     */
    public static final int VOLUME_GROUP_ALLFB512 = 20;
    /**
     * Reserved group that receives volumes with either 520-byte block data type, protected or
     * unprotected.
     */
    public static final int VOLUME_GROUP_ALLFB520 = 30;

    private static final NIOlcCommon c = NIOlcCommon.c;
    private static final String CLASS_NAME = "NIOlcLogicalConfigurationService";
    
    /**
     * Events queued by the current call and by the private helpers it invokes, such as _createLSS,
     * _deleteLSS and the array builders. Each public write method passes the list to
     * NIOlcEventProcessor.processEvents only when its work succeeded and then clears it. An event
     * from a failed or cancelled change is therefore dropped rather than delivered with the next
     * call.
     */
    private ArrayList alEventsHolder = new ArrayList();
  
    // Figure out the lowest array number on an ess that is available
    private int _generateArrayNumber(NIOlcDatabaseSchemaHelper badillos, NIESSID essID) {

        // Collects the array number of every array already on the ESS, then counts up from 0 until
        // it finds a number not in the list. Arrays 0, 1 and 3 give 2, and an ESS with no arrays
        // gives 0. No upper limit is applied here.
        ArrayList currentArrays = (ArrayList)badillos.getArraysByESS(essID);
        List allNumbers = new ArrayList(currentArrays.size()); // to hold all the numbers
        int count = 0;  // the eventual result

        for(int i = 0; i < currentArrays.size(); i++) {
            NIArrayID arrayID = (NIArrayID)(((NIArray)currentArrays.get(i)).getID());
	    allNumbers.add(new Integer(arrayID.getArrayNumber()));
        }

        // figure out the missing number
        while (allNumbers.contains(new Integer(count))) count++;

        return count;
    } // _generateArrayNumber

    /**
     * Finds the lowest rank number not yet used on the ESS, the same way as the array number, but
     * limited to 0–79. When ranks 0 through 79 all exist the scan reaches 80 and -1 is returned,
     * which createRank reports as a failure.
     */
    private int _generateRankNumber(NIOlcDatabaseSchemaHelper badillos, NIESSID essID) {
	
        // Example: ranks 0, 1, 2 and 5 give 3.
        ArrayList currentRanks = (ArrayList)badillos.getRanksByESS(essID);
        List allRankNums = new ArrayList(); // to hold all the numbers
        int count = 0;  // the eventual result

        for(int i = 0; i < currentRanks.size(); i++) {
            NIRankID rankID = (NIRankID)(((NIRank)currentRanks.get(i)).getID());
	    allRankNums.add(new Integer(rankID.getRankNumber()));
        }

        // figure out the missing number
        while (allRankNums.contains(new Integer(count))) count++;
	if (count >= 80)
	    count = -1;
        return count;
    } // _generateRankNumber
    
    /**
     * Chooses the lowest free extent pool number whose parity matches the pool's rank group. Rank
     * group 0 scans 0, 2, 4 and so on, rank group 1 scans 1, 3, 5 and so on, and any other rank
     * group yields -1 at once, which also stops the loop. With rank group 1 and pools 1 and 3
     * present the result is 5.
     */
    private int _generateExtentPoolNumber(NIOlcDatabaseSchemaHelper badillos, NIESSID essID, NIExtentPool nipool) {

        ArrayList currentPools = (ArrayList)badillos.getExtentPoolsByESS(essID);
        List allPoolNums = new ArrayList(); // to hold all the numbers
        int count;  // the eventual result

        for(int i = 0; i < currentPools.size(); i++) {
            NIExtentPoolID poolID = (NIExtentPoolID)(((NIExtentPool)currentPools.get(i)).getID());
	    allPoolNums.add(new Integer(poolID.getExtentPoolNumber()));
        }

        // figure out the missing number: even numbers for rank group 0, odd ones for rank group 1
	if (nipool.getRankGroup() == 0)
            count = 0;
	else if (nipool.getRankGroup() == 1)
            count = 1;
	else 
	    count = -1;
        while (count != -1 && allPoolNums.contains(new Integer(count))) count+=2;

	// A result of 80 or more becomes -1. Rank group 1 with every odd number up to 79 taken ends
	// the scan at 81; rank group 0 with every even number up to 78 taken ends at 80.
	if (count >= 80)
	    count = -1;
	
	return count;

    } // _generateExtentPoolNumber

    /**
     * Finds the lowest free volume group number on the ESS, scanning upward from 11 when the ESS
     * type string is "1750" and from 0 otherwise. The scan has no upper limit.
     */
    private int _generateVolumeGroupNumber(NIOlcDatabaseSchemaHelper badillos, NIESSID essID) {
	
	int counter;
	if (essID.getType().equals("1750")) {
	    counter = FIRST_AVAIL_VOL_GROUP_NUM_1750;
	}
	else {
	    counter = FIRST_AVAIL_VOL_GROUP_NUM_2107;
	}
	
        ArrayList currentVGs = (ArrayList)badillos.getVolumeGroupsByESS(essID);
        List allVGNums = new ArrayList(); // to hold all the numbers

        // Records the numbers already in use; a "1750" ESS with groups 11 and 12 gets 13.
        for(int i = 0; i < currentVGs.size(); i++) {
            NIVolumeGroupID vgID = (NIVolumeGroupID)(((NIVolumeGroup)currentVGs.get(i)).getID());
	    allVGNums.add(new Integer(vgID.getVolumeGroupNumber()));
        }

        // figure out the missing number
        while (allVGNums.contains(new Integer(counter))) counter++;

        return counter;
    } // _generateVolumeGroupNumber

    /**
     * Removes an LSS and updates its address group, returning false without touching the database
     * when the LSS still has configured devices. Every write result is combined with the
     * non-short-circuit &, so later writes still run after an earlier one fails, and the caller
     * sees false. Events for the LSS and the address group are queued in alEventsHolder; the
     * caller processes them after its commit.
     */
    private boolean _deleteLSS(NIOlcDatabaseSchemaHelper badillos, NILSS nilss) {

        boolean result = true;

	if (nilss.getConfiguredDevices() > 0) {
	    return false;
	}
	else {
	    result = result & badillos.deleteLSS(nilss);
	    // The deletion event is queued whatever deleteLSS returned; the caller decides from the
	    // combined result whether to process it.
	    alEventsHolder.add(new NILSSDeletedEventImpl(nilss));

            // change the address group, too
	    List list = new ArrayList();
	    // The address group is looked up by the ID the LSS carries. It must exist, since the first
	    // row of the result is used.
	    list.add(nilss.getAddressGroupID());
	    List addrGroupList = (ArrayList)badillos.getAddressGroupsByID((NIAddressGroupID[])list.toArray(new NIAddressGroupID[0]));
	    NIAddressGroupImpl oldAddrGroup = (NIAddressGroupImpl)addrGroupList.get(0);
	    // The clone becomes the new state while oldAddrGroup stays unchanged, so the changed event
	    // can carry both the before and after versions.
	    NIAddressGroupImpl newAddrGroup = (NIAddressGroupImpl)oldAddrGroup.clone();

	    // An address group holding one LSS is deleted outright; one holding three is rewritten
	    // with a count of two.
	    if (newAddrGroup.getNumLogicalSubsystem() - 1 == 0) {
                // the last LSS on this address group is gone, so delete the AG
	        result = result & badillos.deleteAddressGroup(newAddrGroup);
	        alEventsHolder.add(new NIAddressGroupDeletedEventImpl(newAddrGroup));
	    }
	    else {
	        newAddrGroup.setNumLogicalSubsystem(newAddrGroup.getNumLogicalSubsystem() - 1);
	        result = result & badillos.modifyAddressGroup(newAddrGroup);
	        alEventsHolder.add(new NIAddressGroupChangedEventImpl(oldAddrGroup, newAddrGroup));
		}
	}
        return result;
    }  // _deleteLSS

    // from an LSS number, figure out which address group it should go into
    private int _getAddressGroupNumber(int lssNumber) {
        // Maps an LSS number to its address group number: the first hex digit after padding to an
        // even number of digits. 0xA7 (167) gives "a7" and so 10. 5 gives "5", padded to "05", and
        // so 0. 0x1A3 gives "1a3", padded to "01a3", and so 0. For the range 0–255 that _createLSS
        // allows, the result is the high nibble.
        String lssHexStr = Integer.toHexString(lssNumber);
	if (lssHexStr.length() == 1 || lssHexStr.length() == 3) {
	    // pad to an even number of hex digits
	    lssHexStr = "0" + lssHexStr;
	}
	
	// only take the first digit
        int grpNum = Integer.parseInt(lssHexStr.substring(0,1), 16);
	return grpNum;
    }

    // from an lssNumber, give back the lss number part only
    private int _getLSSNumber(int lssNumberAndRank) {
	// Returns the value of the first two hex digits, after padding three-digit strings to four.
	// 0x1234 gives 0x12 (18), and 0x234 gives "0234" and so 2. An input of 16–255 has exactly two
	// digits and comes back unchanged, so 0x45 gives 69. The input must be at least 16 so the
	// string has two characters to take.
	String lssHexStr = Integer.toHexString(lssNumberAndRank);
	if (lssHexStr.length() == 3) {
	    // pad to four hex digits
	    lssHexStr = "0" + lssHexStr;
	}
	int lssNum = Integer.parseInt(lssHexStr.substring(0,2), 16);
	return lssNum;
    }

    // given an array site and DA pair, what raid-5 arrays are on them
    private ArrayList _getRaid5ArrayOnDAPair(NIOlcDatabaseSchemaHelper badillos, NIArraySiteImpl arraySite) {
        // Lists the arrays on the site's ESS whose site configurations add up to exactly one
        // parity drive and one spare, and that share the site's device adapter pair and disk
        // capacity. The array builders take the first such array when a non-RAID-5 array needs the
        // single spare left on the pair. An array with one spare and one parity qualifies; one
        // already reduced to zero spares does not.
        int DAId = arraySite.getDeviceAdapterPair();
	int arrayDiskType = arraySite.getDiskCapacity();
	NIESSID ess = ((NIArraySiteID)(arraySite.getID())).getESS();
	List raid5Arrays = (ArrayList)badillos.getArraysByESS(ess);
	NIArray iArray;

	//check each array on this ess
	ArrayList resultingArrays = new ArrayList();
	for (int i = 0; i < raid5Arrays.size(); i++) {
	    int numParity = 0;
	    int numSpares = 0;
	    iArray = (NIArray)raid5Arrays.get(i);
	    // Parity and spare counts are summed across all site configurations, so a two-site array
	    // qualifies only if the totals come to one parity and one spare.
	    for (int j = 0; j < iArray.getArraySiteConfiguration().length; j++) {
                NIArraySiteConfiguration arraySiteConfig = iArray.getArraySiteConfiguration()[j];
                numParity = numParity + arraySiteConfig.getNumParity();
    	        numSpares = numSpares + arraySiteConfig.getNumSpares();
	    }

	    if (numParity == 1 && numSpares == 1) {
	        if (iArray.getDeviceAdapterPairID() == DAId
		    && iArray.getDiskCapacity() == arrayDiskType) {
		    resultingArrays.add(iArray);
	    }
	    }
	}

        return resultingArrays;
    } // _getRaid5ArrayOnDAPair

    // given an array site, which array sites share its DA pair and disk capacity
    private ArrayList _getArraySitesOnDAPair(NIOlcDatabaseSchemaHelper badillos, NIArraySiteImpl arraySite) {
        // Returns every array site on the ESS with the same device adapter pair and disk capacity
        // as the given site, in any status, in the order the helper lists them. The given site
        // itself is among them. Callers check for status 1 where they want only sites not yet in
        // an array.
        int DAId = arraySite.getDeviceAdapterPair();
	int type = arraySite.getDiskCapacity();
	NIESSID ess = ((NIArraySiteID)(arraySite.getID())).getESS();
	List arraySites = (ArrayList)badillos.getArraySitesByESS(ess);
	NIArraySite iArraySite;

	//check each array site on this ess
	ArrayList resultingArraySites = new ArrayList();
	for (int i = 0; i < arraySites.size(); i++) {
	    iArraySite = (NIArraySite)arraySites.get(i);
	    if (   iArraySite.getDeviceAdapterPair() == DAId
		   && iArraySite.getDiskCapacity() == type) {
		    resultingArraySites.add(iArraySite);
	    }
	    
	}

        return resultingArraySites;
    } // _getArraySitesOnDAPair

    /**
     * Computes the free extents of an extent pool from the ranks in rankMap that belong to it:
     * total extents minus used extents. Ranks with 100 total and 40 used, and 50 total and 50
     * used, give 150 - 90 = 60. createVolumes raises the used counts of those same rank objects as
     * it assigns volumes, so each call sees the extents already taken earlier in the batch.
     */
    private int _getAvailableExtents(NIExtentPoolImpl extPool, Map rankMap) {
	
	List rankList = this._getRanksInExtentPool((NIExtentPoolID)extPool.getID(), rankMap);
	long totalExtIn = 0;
	int totalExtUsed = 0;
	NIRankImpl iRank;
	for (int i = 0, s = rankList.size(); i < s; i++) {
	    iRank = (NIRankImpl)rankList.get(i);
	    totalExtIn += iRank.getNumExtents();
	    totalExtUsed += iRank.getNumUsedExtents();
	}
	// A mismatch with the pool's own extent count is only logged; the rank totals still decide the
	// answer.
	if (totalExtIn != extPool.getNumExtents()) {
            NIOlcLogger.info( "Extents on Extent Pool and Rank don't match");
	}
	return (int)totalExtIn - totalExtUsed;
    }
    

    /**
     * Filters rankMap by extent pool ID. The order follows the HashMap's iteration, not rank
     * numbers, and createVolumes assigns extents to ranks in this order.
     */
    private List _getRanksInExtentPool(NIExtentPoolID extentPoolID, Map rankMap) {
	List returnList = new ArrayList();

	NIRankImpl iRank;
	for (Iterator i = rankMap.values().iterator(); i.hasNext(); ) {
	iRank = (NIRankImpl)i.next();
	if (iRank.getExtentPoolID().equals(extentPoolID)) {
	    returnList.add(iRank);
	}
	}
	return returnList;
    }

    /**
     * Converts a block count to extents by rounding up twice: first to units of 128 blocks, then
     * to extents of 16384 units (2,097,152 blocks). 1,000,000 blocks give 7813 units and 1 extent;
     * 2,097,152 blocks give exactly 1; 2,097,153 give 16385 units and 2 extents. Zero gives 0, and
     * negative counts end at 0 through integer truncation or the clamp below.
     */
    private int _blocksToExtents(long numBlocks) {
          // round up to units of 128 blocks, then to extents of 16384 such units
          long n, numExtents;
	  long numUnitsPerExt = 16384;
	     
          n = (numBlocks + 128 - 1) / 128;
	  numExtents = ( n + numUnitsPerExt - 1) / numUnitsPerExt;
	  if (numExtents < 0) {
	      numExtents = 0;
	  }
          return (int) numExtents;
    }

    /**
     * Decides whether the licensed capacity features of the ESS leave room for the given rank. It
     * returns true at once when the ESS has no licensed functions, or when none of them sets an FB
     * or CKD limit. Otherwise a limit must exist for the rank's extent type, the rank's array
     * space plus the space of existing ranks of that type must not exceed the limit times
     * 1,000,000, and a base capacity feature must be installed. createRank calls this before
     * inserting the rank, so the existing-rank sum excludes the new one.
     */
    private boolean _checkLICFeatureLimits(NIRankImpl rank, NIESSID ess, NIOlcDatabaseSchemaHelper badillos) {
	boolean success = true;
	boolean baseCapacityInstalled= false;
	// -1 means no FB-capable or CKD-capable feature has been seen yet; a value stays -1 only if no
	// such feature exists.
	long fbLICLimitGB = -1;
	long ckdLICLimitGB = -1;
	long fbRankLimitBytes = 0;
	long ckdRankLimitBytes = 0;
	
	// get ESS and check the LICFeatureINfo
	List tempList = new ArrayList();
	tempList.add(ess);
	// The ESS row must exist, as the first element of the lookup is used.
	NIESSImpl iESS = (NIESSImpl)(badillos.getEssByID((NIESSID[]) tempList.toArray(new NIESSID[0])).get(0));
	
	// These are our current limits
	NIOfflineLicensedFunction[] offlineLic = iESS.getLicensedFunction();
	if (offlineLic == null || offlineLic.length == 0) {
	    return true;
	}

	// how much array space we use
	long arraySpaceUsedBytes = 0;

        // Space of the requested rank: for each of its arrays, the disk capacity times the drive
        // count of the first site configuration. One array of capacity 146000 with 8 drives adds
        // 1,168,000.
        ArrayList arrays = (ArrayList)badillos.getArraysByID(rank.getArrayIDs());
	NIArrayImpl iArray;
	for (int j = 0; j < arrays.size(); j++) {
	    iArray = (NIArrayImpl)arrays.get(j);
	    int numDiskArrayPairs = (iArray.getArraySiteConfiguration()[0]).getNumDDMs();
	    arraySpaceUsedBytes += (long)(iArray.getDiskCapacity() * numDiskArrayPairs);
        }

	for (int j = 0; j < offlineLic.length; j++) {
            // Any feature whose capacity type is the base capacity type sets the flag that the
            // final result requires.
            if(offlineLic[j].getLICFeatureCapacityType() instanceof NILICFeatureBaseCapacity) {
	        baseCapacityInstalled = true;
	    }
	    NILICFeatureStorage storageType = offlineLic[j].getLICFeatureStorageType();
            if (storageType instanceof NILICFeatureStorageFBOnly
	        || storageType instanceof NILICFeatureStorageFBCKD) {
                // The first FB-capable feature sets the FB limit whatever its capacity. Because &&
                // binds tighter than ||, a later feature replaces that limit only with a smaller
                // nonzero capacity: capacities 100 then 40 give 40, and 40 then 0 keep 40.
                // Features of type FB+CKD feed both limits.
                if (fbLICLimitGB == -1
		    || offlineLic[j].getCapacity() < fbLICLimitGB
		    && offlineLic[j].getCapacity() != 0) {
                    fbLICLimitGB = offlineLic[j].getCapacity();
		}
	    }
            if (storageType instanceof NILICFeatureStorageCKDOnly
	        || storageType instanceof NILICFeatureStorageFBCKD) {
                if (ckdLICLimitGB == -1
		    || offlineLic[j].getCapacity() < ckdLICLimitGB
		    && offlineLic[j].getCapacity() != 0) {
                    ckdLICLimitGB = offlineLic[j].getCapacity();
		}
	    }
	}
	if (ckdLICLimitGB == -1 && fbLICLimitGB == -1) {
            NIOlcLogger.info( "No nonzero lic featrues installed, returning true");
	    return true;
	}    

	// Other rank limits on this ess and different extent type
	ArrayList  alRanks = (ArrayList)badillos.getRanksByESS(ess);
	NIRank iRank;
	for (int j = 0; j < alRanks.size(); j++) {
            iRank = (NIRank)alRanks.get(j); 
            ArrayList aRanksArrays = (ArrayList)badillos.getArraysByID(iRank.getArrayIDs());
	    if (iRank.getExtentType() instanceof NIExtentTypeFB) {
		for (int k = 0; k < aRanksArrays.size(); k++) {
	            iArray = (NIArrayImpl)aRanksArrays.get(k);
	            int numDiskArrayPairs = (iArray.getArraySiteConfiguration()[0]).getNumDDMs();
	            fbRankLimitBytes += (long)(iArray.getDiskCapacity() * numDiskArrayPairs);
		}
	    }
	    else if (iRank.getExtentType() instanceof NIExtentTypeCKD){
		for (int k = 0; k < aRanksArrays.size(); k++) {
	            iArray = (NIArrayImpl)aRanksArrays.get(k);
	            int numDiskArrayPairs = (iArray.getArraySiteConfiguration()[0]).getNumDDMs();
	            ckdRankLimitBytes += (long)(iArray.getDiskCapacity() * numDiskArrayPairs);
		}
	    }
        }

	// check requested rank space
        if(rank.getExtentType() instanceof NIExtentTypeFB) {
            // check fb
	    if (fbLICLimitGB == -1) {
		//no limits installed for Fixed block
		success &= false;
	    }
	    else if (arraySpaceUsedBytes + fbRankLimitBytes > fbLICLimitGB*1000000L) {
		// Worked example: rank space 1,168,000 plus existing FB space 2,336,000 is 3,504,000. That
		// passes an FB limit of 5 (5,000,000) and fails a limit of 3 (3,000,000).
		success &= false;
	    }
	}
	else if(rank.getExtentType() instanceof NIExtentTypeCKD) {
            // check ckd
	    if (ckdLICLimitGB == -1) {
		//no limits installed for CKD
		success &= false;
	    }
	    else if (arraySpaceUsedBytes + ckdRankLimitBytes > ckdLICLimitGB*1000000L) {
		success &= false;
	    } 
	}
        // Even when the space checks pass, the result is false without a base capacity feature. A
        // rank whose extent type is neither FB nor CKD is judged on this flag alone.
        success &= baseCapacityInstalled;
        NIOlcLogger.info( "checkLicCapacites completed success=" + success + " baseCapacityInstalled=" + baseCapacityInstalled);
	return success;
    } // _checkLICFeatureLimits

    /**
     * Rounds a cylinder count up to whole extents of 1113 cylinders: 3339 cylinders give 3
     * extents, 3340 give 4, and 0 gives 0. Negative input ends at 0.
     */
    private int _cylindersToExtents(long numCylinders) {

        // round up to whole extents of 1113 cylinders each
        long numExtents;
	long numCylindersPerExt = 1113;
	     
	numExtents = (numCylinders + numCylindersPerExt - 1) / numCylindersPerExt;
	if (numExtents < 0) {
	    numExtents = 0;
	}
        return (int) numExtents;
    }

    /**
     * Looks up how many extents of the given type an array provides in the
     * NIConfigurationConstants tables. The tables are indexed by disk size and by a RAID layout
     * index derived from the first site configuration only. Disks not within 10000 of 73000,
     * 146000 or 300000 leave the disk index at -1, and the method returns 0 without a lookup.
     */
    private int _extentsInArray(NIArray iArray, NIExtentType type) {

        NIArraySiteConfiguration[] siteConfigs = iArray.getArraySiteConfiguration();
	int extents = 0;
	
	int diskSizeInt = iArray.getDiskCapacity();
	int numParity = siteConfigs[0].getNumParity();
	int numSpares = siteConfigs[0].getNumSpares();
	int numDDM = siteConfigs[0].getNumDDMs();
	// Disk index example: capacity 140000 is within 10000 of 146000 and gives 1; 200000 matches
	// none and gives -1.
	int dskIndex = Math.abs(diskSizeInt - 73000/*73GB*/) < 10000
		? 0
                       : Math.abs(diskSizeInt - 146000/*146 GB*/) < 10000
		    ? 1
                          : Math.abs(diskSizeInt - 300000/*300*/) < 10000 
			      ? 2
                                  : -1;
	int raidIndex;
	int configIndex;
	NIESSID iESSID = iArray.getID().getESS();

        // For type "1750", an 8-drive configuration gives configIndex 0 and any other drive count
        // gives 1; every other ESS type uses 0.
        if (iESSID.getType().equals("1750")) {
	    if (numDDM == 8) {
                configIndex = 0;
	    }
	    else  {
                configIndex = 1;
	    }
	}
        else {
            configIndex = 0;
	}

	if (dskIndex != -1) {
            // With one parity drive: one spare gives raidIndex 2 for configIndex 0 and 4
            // otherwise, no spare with configIndex other than 0 gives 5, and every remaining case
            // gives 3. Without exactly one parity: two spares with configIndex 0 give 0, no spares
            // with configIndex other than 0 give 6, and anything else gives 1.
            if (numParity == 1) { // RAID 5
	        if (numSpares == 1 && configIndex == 0) {
		    raidIndex = 2; 
		}
		else if ( numSpares == 1 && configIndex != 0) {
		    raidIndex = 4;    
		}
		else if ( numSpares == 0 && configIndex != 0) {
		    raidIndex = 5;
		}
		else {
		    raidIndex = 3;
		}
	    }
	    else {
	        if (numSpares == 2 && configIndex == 0) {
		    raidIndex = 0;
		}
		else if ( numSpares == 0 && configIndex != 0) {
		    raidIndex = 6;
		}
		else {
		    raidIndex = 1;
		}
	    }
	    
	    // CKD extent types read the CKD tables and every other type reads the FB tables. The ESS
	    // type "2107" selects the _2107 table and any other type the _1750 table. A "2107" FB
	    // array of 146000 disks with one parity and one spare reads
	    // EXTENTS_IN_FB_ARRAY_2107[1][2].
	    if (type instanceof NIExtentTypeCKD) { 
	        if (iESSID.getType().equals("2107")) {
		    extents = NIConfigurationConstants.EXTENTS_IN_CKD_ARRAY_2107[dskIndex][raidIndex];
                }
		else {
		    extents = NIConfigurationConstants.EXTENTS_IN_CKD_ARRAY_1750[dskIndex][raidIndex];
                }
	    }
            else {   
	        if (iESSID.getType().equals("2107")) {
		    extents = NIConfigurationConstants.EXTENTS_IN_FB_ARRAY_2107[dskIndex][raidIndex];
		}
                else {
		    extents =  NIConfigurationConstants.EXTENTS_IN_FB_ARRAY_1750[dskIndex][raidIndex];
		}
	    } 
	}

	return extents;
    }

    /**
     * Removes the volume ID from the in-memory list of every volume group given. Nothing is
     * written here, so the caller must write the groups back; deleteVolumes does this for the
     * whole list it loaded.
     */
    private void _deleteVolumeFromVolumeGroups(NIVolumeID volID, List vgList) {
	NIVolumeGroupImpl iVG;
	NIVolumeGroupVolumeList volList;
	for (Iterator i = vgList.iterator(); i.hasNext(); ) { 
	    iVG = (NIVolumeGroupImpl)i.next();
	    volList = iVG.getVolumeGroupList();
	    if (volList.contains(volID)) {
		volList.remove(volID);
	    }
	}

    } 

    /**
     * Creates an LSS and attaches it to the address group derived from its LSS number, creating
     * that group when it does not exist yet. It returns false when the LSS already exists, when
     * its number is outside 0–255, or when an existing address group has a different device type;
     * in the last case nothing is inserted. Write results are combined with &, and the LSS created
     * event is queued only when every step succeeded. The method does not begin or commit a
     * transaction itself.
     */
    private boolean _createLSS(NIOlcDatabaseSchemaHelper badillos, NILSSImpl nilss) {
        boolean result = true;

        NILSSID lssID = (NILSSID)nilss.getID(); 
	NIESSID essID = lssID.getESS(); 
	
	// LSS 0x23 goes to address group 2 of the same ESS.
	NIAddressGroupID agID = new NIAddressGroupID(essID, _getAddressGroupNumber(lssID.getLSSNumber()));
	List list = badillos.getAddressGroupsByID(new NIAddressGroupID[]{agID});

	// is the LSS new?
	if (  badillos.getLogicalSubsystemsByID(
		      new NILSSID[] {(NILSSID)nilss.getID()}).size() > 0 
	      || lssID.getLSSNumber() < 0
	      ||lssID.getLSSNumber() > 255) {
	    return false;
	}
         else { 

	     // fix address group
              NIAddressGroupImpl addressGroup;
	      if (list.size() == 0) {
                  // A new address group takes the LSS's device type, the per-LSS volume constant
                  // and a count of one LSS; the other numeric arguments are passed as given.
                  addressGroup = new NIAddressGroupImpl(agID, 
		            nilss.getDeviceType(), 0, LOGICAL_VOLUMES_PER_LSS, 1, 0);
	    result = result & badillos.insertAddressGroup(addressGroup);
	    alEventsHolder.add(new NIAddressGroupCreatedEventImpl(addressGroup));
	    nilss.setAddressGroupID((NIAddressGroupID)addressGroup.getID()); 
	         }
		 else {
		     // check there is no change in device type in this existing LCU
	             addressGroup = (NIAddressGroupImpl)list.get(0);
		     if (!nilss.getDeviceType().equals(addressGroup.getDeviceType()) ) { 
		            // we disallow setting up an old LCU with a different device type
	                    result = false;
                     }
		     else {
		     nilss.setAddressGroupID((NIAddressGroupID)addressGroup.getID()); 
		     // Joining an existing group raises its LSS count by one; _deleteLSS lowers it again
		     // and deletes the group when the count would reach zero.
		     addressGroup.setNumLogicalSubsystem(addressGroup.getNumLogicalSubsystem() + 1);
	             result = result & badillos.modifyAddressGroup(addressGroup);
		     }
		}
            // Add the lss
	    if (result == true) {
	        // The LSS is inserted with an empty NILSSVolumeSetImpl; createVolumes and
	        // createAliasVolumes fill volume sets later through modifyLSSVolumeSet.
	        result = result & badillos.insertLSS(nilss, new NILSSVolumeSetImpl());
	    }
	    if (result == true) {
	        alEventsHolder.add(new NILSSCreatedEventImpl(nilss));
	    }
        }
	return result;
    }

	
	
	/**
	 * Builds a new array from its first array site on a "2107" ESS. It decides how many spare
	 * drives the array keeps, moves required spares between sites on the same device adapter pair
	 * to match, then fills in the array's configuration and disk properties and marks the site as
	 * used. Every database write result is combined into the return value. Taking the spare from a
	 * RAID-5 array also queues an array changed event.
	 */
	private boolean _create2107Array( NIArrayImpl impl, NIOlcDatabaseSchemaHelper helper )
	{
		boolean bSuccess = true;
		
		NIArraySiteID[] idaInput = impl.getArraySites( );
		List lstArraySite = helper.getArraySitesByID( idaInput );
		NIArraySiteImpl siteImpl = ( NIArraySiteImpl )lstArraySite.get( 0 );
		
		int nSpareCount = 0;
		int nSiteSpareCount = siteImpl.getRequiredSpares( );
		// Total required spares held by sites on the pair with status 1, including the new site
		// when its own status is 1.
		int nSiteAvailableSpareCount = 0;
		
		ArrayList alArraySites = _getArraySitesOnDAPair( helper, siteImpl );
		for ( int i = 0; i < alArraySites.size( ); i++ )
		{
			NIArraySite site = ( NIArraySite )alArraySites.get( i );
			if ( site.getArraySiteStatus( ) == 1 )
			{
				nSiteAvailableSpareCount += site.getRequiredSpares( );
			}
		}
		
		int nParity = 0;
		// A RAID-5 array gets one parity drive and one spare, or no spare when no status-1 site on
		// the pair holds any.
		if ( impl.getRaidType( ) instanceof NIRaidType5 )
		{
			nParity = 1;
			
			if ( nSiteAvailableSpareCount == 0 )
			{
				nSpareCount = 0;
			}
			else
			{
				nSpareCount = 1;
				
				// If the site holds no spare requirement itself, it takes one from the first
				// status-1 site that has one, whose count drops by one.
				if ( nSiteSpareCount == 0 )
				{
					for ( int i = 0; i < alArraySites.size( ); i++ )
					{
						NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( i );
						if ( implTemp.getRequiredSpares( ) > 0 &&
							 implTemp.getArraySiteStatus( ) == 1 )
						{
							implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
							nSiteSpareCount += 1;
							bSuccess &= helper.modifyArraySite( implTemp );
							break;
						}
					}
				}
				
				// Move any extra spare drives away from this site
				int nIndex = 0;
				// Extra spares are pushed round-robin onto the pair's sites in list order,
				// starting at index 0, whatever their status, until the site holds one. A site
				// holding 3 on a pair of 4 sites pushes one each to sites 0 and 1.
				while ( nSiteSpareCount > 1 )
				{
					NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
					implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
					nSiteSpareCount--;
					
					bSuccess &= helper.modifyArraySite( implTemp );
					
					nIndex++;
					nIndex %= alArraySites.size( );
				}
			}
			
			// The new site's requirement is set to the chosen spare count here; the site row is
			// written at the end of the method.
			siteImpl.setRequiredSpares( nSpareCount );
		}
		else
		{
			// A non-RAID-5 array gets no parity drive and targets two spares, or none when the
			// pair has no spare requirement to give.
			if ( nSiteAvailableSpareCount == 0 )
			{
				nSpareCount = 0;
			}
			else if ( nSiteAvailableSpareCount == 1 )
			{
				// Exactly one spare on the pair: it is taken from the first RAID-5 array on the
				// pair that holds one. That array's first site drops to no spares, and its
				// configuration is rewritten with 8 drives, 0 spares and 1 parity. The list must
				// be nonempty here, since its first element is used.
				ArrayList alRAID5Array = _getRaid5ArrayOnDAPair( helper, siteImpl );
				
				NIArrayImpl arrayOrig = ( NIArrayImpl )alRAID5Array.get( 0 );
				NIArrayImpl arrayTemp = ( NIArrayImpl )arrayOrig.clone( );
				
				NIArraySiteID[] idaTemp = new NIArraySiteID[] { arrayTemp.getArraySites( )[0] };
				List lstTemp = helper.getArraySitesByID( idaTemp );
				NIArraySiteImpl siteImplTemp = ( NIArraySiteImpl )lstTemp.get( 0 );	
				siteImplTemp.setRequiredSpares( 0 );
				
				NIArraySiteConfiguration[] configuration = new NIArraySiteConfiguration[1];
				configuration[0] = new NIArraySiteConfiguration( 8, 0, 1 );
				arrayTemp.setArraySiteConfiguration( configuration );
					
				bSuccess &= helper.modifyArray( arrayTemp );
				bSuccess &= helper.modifyArraySite( siteImplTemp );
				
				alEventsHolder.add( new NIArrayChangedEventImpl( arrayOrig, arrayTemp ) );
				
				nSpareCount = 2;
			}
			else
			{
				// Two or more spares available: spares are pulled one at a time, round-robin, from
				// any site in the list whose requirement is above zero, until the new site holds
				// two. Any excess is then pushed back out the same way.
				nSpareCount = 2;
				
				// Get the spares to the correct location
				int nIndex = 0;
				while ( nSiteSpareCount < nSpareCount )
				{
					NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
					if ( implTemp.getRequiredSpares( ) > 0 )
					{
						implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
						nSiteSpareCount += 1;
						bSuccess &= helper.modifyArraySite( implTemp );
					}
					nIndex++;
					nIndex %= alArraySites.size( );
				}
				
				// Move any extra spare drives away from this site
				nIndex = 0;
				while ( nSiteSpareCount > nSpareCount )
				{
					NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
					implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
					nSiteSpareCount--;
					
					bSuccess &= helper.modifyArraySite( implTemp );
					
					nIndex++;
					nIndex %= alArraySites.size( );
				}
			}
			
			siteImpl.setRequiredSpares( nSpareCount );
		}
		
		// One configuration entry describes the whole array: 8 drives plus the chosen spare and
		// parity counts.
		NIArraySiteConfiguration[] configuration = new NIArraySiteConfiguration[1];
		configuration[0] = new NIArraySiteConfiguration( 8, nSpareCount, nParity );
		impl.setArraySiteConfiguration( configuration );
		
		// New arrays start with data state 0 and status 1. createRank refuses arrays with status 0
		// and sets that value when an array joins a rank; deleteArray refuses them too.
		impl.setDataState( 0 );
		impl.setArrayStatus( 1 );
		impl.setDeviceAdapterPairID( siteImpl.getDeviceAdapterPair( ) );
		impl.setDiskCapacity( siteImpl.getDiskCapacity( ) );
		impl.setDiskInterfaceRate( ( int )siteImpl.getDiskInterfaceRate( ) );
		impl.setDiskInterfaceType( siteImpl.getDiskInterfaceType( ) );
		impl.setDiskRPM( siteImpl.getDiskRPM( ) );
		
		// The site becomes position 1 of the array and gets status 0, so createArray refuses it
		// for another array until deleteArray sets it back to 1.
		siteImpl.setArrayPosition( 1 );
		siteImpl.setArraySiteStatus( 0 );
		siteImpl.setArrayID( ( NIArrayID )impl.getID( ) );
		
		bSuccess &= helper.insertArray( impl );
		bSuccess &= helper.modifyArraySite( siteImpl );
		
		return bSuccess;
	}
	
	
	/**
	 * Builds a new array on a "1750" ESS from one or two array sites. With one site the array is
	 * configured with 4 drives; with two it gets 8 drives, site one holds no spares and site two
	 * holds the array's spares. Spare requirements are moved between the other status-1 sites on
	 * the device adapter pair of site one, and a spare may be taken from an existing RAID-5 array.
	 */
	private boolean _create1750Array( NIArrayImpl impl, NIOlcDatabaseSchemaHelper helper )
	{
		NIArraySiteImpl siteImplTwo = null;
		boolean bSuccess = true;
		
		NIArraySiteID[] idaInput = impl.getArraySites( );
		List lstArraySite = helper.getArraySitesByID( idaInput );
		NIArraySiteImpl siteImplOne = ( NIArraySiteImpl )lstArraySite.get( 0 );
		
		int nOption = 1;
		if ( lstArraySite.size( ) == 2 )
		{
			nOption = 2;
			siteImplTwo = ( NIArraySiteImpl )lstArraySite.get( 1 );
		}
		
		int nSiteAvailableSpareCount = 0;
		// Starts at -1 so that, after counting every status-1 site on the pair, it holds the
		// number besides one site. A pair with three status-1 sites, site one among them, gives 2.
		int nSiteCount = -1;
		
		// Combined required spares of the one or two sites of the new array.
		int nSiteSpareCount = siteImplOne.getRequiredSpares( );
		if ( nOption == 2 )
		{
			nSiteSpareCount += siteImplTwo.getRequiredSpares( );
		}
		
		ArrayList alArraySites = _getArraySitesOnDAPair( helper, siteImplOne );
		for ( int i = 0; i < alArraySites.size( ); i++ )
		{
			NIArraySite site = ( NIArraySite )alArraySites.get( i );
			if ( site.getArraySiteStatus( ) == 1 )
			{
				nSiteCount += 1;
				nSiteAvailableSpareCount += site.getRequiredSpares( );
			}
		}
		
		if ( nOption == 1 )
		{
			// Only one site has been allocated
			int nParity = 0;
			int nSpareCount = 0;
			
			// Single-site RAID-5 follows the "2107" rule of one spare. Extras, however, go only to
			// other status-1 sites and only while nSiteCount is above 0, so with no other such
			// site the push loop does not run.
			if ( impl.getRaidType( ) instanceof NIRaidType5 )
			{
				nParity = 1;
				
				if ( nSiteAvailableSpareCount == 0 )
				{
					nSpareCount = 0;
				}
				else
				{
					nSpareCount = 1;
					
					if ( nSiteSpareCount == 0 )
					{
						for ( int i = 0; i < alArraySites.size( ); i++ )
						{
							NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( i );
							if ( implTemp.getRequiredSpares( ) > 0 &&
								 implTemp.getArraySiteStatus( ) == 1 )
							{
								implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
								nSiteSpareCount += 1;
								bSuccess &= helper.modifyArraySite( implTemp );
								break;
							}
						}
					}
					
					// Move any extra spare drives away from this site
					int nIndex = 0;
					while ( nSiteSpareCount > 1 && nSiteCount > 0 )
					{
						NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
						if ( !( ( NIArraySiteID )implTemp.getID( ) ).equals( siteImplOne.getID( ) ) &&
							 implTemp.getArraySiteStatus( ) == 1 )
						{
							implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
							nSiteSpareCount--;
							bSuccess &= helper.modifyArraySite( implTemp );
						}
						
						nIndex++;
						nIndex %= alArraySites.size( );
					}
				}
				
				siteImplOne.setRequiredSpares( nSpareCount );
			}
			else
			{
				// Single-site non-RAID-5: the array keeps no spares. When the site holds
				// requirements and nSiteCount is not 0, they are moved one at a time onto other
				// status-1 sites. The site's own count then becomes 0.
				if ( nSiteSpareCount > 0 && nSiteCount != 0 )
				{
					// Move the spare drives away from this site
					int nIndex = 0;
					while ( nSiteSpareCount > 0 )
					{
						NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
						if ( !( ( NIArraySiteID )implTemp.getID( ) ).equals( siteImplOne.getID( ) ) &&
							 implTemp.getArraySiteStatus( ) == 1 )
						{
							implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
							nSiteSpareCount--;
							bSuccess &= helper.modifyArraySite( implTemp );
						}
						
						nIndex++;
						nIndex %= alArraySites.size( );
					}
				}
				
				siteImplOne.setRequiredSpares( nSpareCount );
			}
			
			NIArraySiteConfiguration[] configuration = new NIArraySiteConfiguration[1];
			// A one-site array is configured with 4 drives.
			configuration[0] = new NIArraySiteConfiguration( 4, nSpareCount, nParity );
			impl.setArraySiteConfiguration( configuration );
		}
		else
		{
			// Two sites are associated with the array
			int nParity = 0;
			int nSpareCountPerSite = 0;
			
			// Two-site RAID-5: the array gets one spare when the pair has any. When the two sites
			// hold none, one is taken from the first site in the pair list with a requirement,
			// whatever its status.
			if ( impl.getRaidType( ) instanceof NIRaidType5 )
			{
				nParity = 1;
				
				if ( nSiteAvailableSpareCount == 0 )
				{
					nSpareCountPerSite = 0;
				}
				else
				{
					nSpareCountPerSite = 1;
					
					if ( nSiteSpareCount == 0 )
					{
						for ( int i = 0; i < alArraySites.size( ); i++ )
						{
							NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( i );
							if ( implTemp.getRequiredSpares( ) > 0 )
							{
								implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
								nSiteSpareCount += 1;
								bSuccess &= helper.modifyArraySite( implTemp );
								break;
							}
						}
					}
					
					// Move any extra spare drives away from this site
					int nStartSpareCount = nSiteSpareCount;
					int nIndex = 0;
					while ( nSiteSpareCount > 1 )
					{
						NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
						
						NIArraySiteID idTemp = ( NIArraySiteID )implTemp.getID( );
						if ( !idTemp.equals( siteImplOne.getID( ) ) && !idTemp.equals( siteImplTwo.getID( ) ) &&
							 implTemp.getArraySiteStatus( ) == 1 )
						{
							implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
							nSiteSpareCount--;
							bSuccess &= helper.modifyArraySite( implTemp );
						}
						
						nIndex++;
						
						if ( nIndex == alArraySites.size( ) && nStartSpareCount == nSiteSpareCount )
						{
							break;
						}
						
						nIndex %= alArraySites.size( );
					}
				}
				
				// In both two-site branches, site one ends with no spare requirement and site two
				// holds the array's spare count.
				siteImplOne.setRequiredSpares( 0 );
				siteImplTwo.setRequiredSpares( nSpareCountPerSite );
			}
			else
			{
				if ( nSiteAvailableSpareCount == 0 )
				{
					nSpareCountPerSite = 0;
				}
				else
				{
					// Exactly one spare on the pair: when a RAID-5 array exists there, all its
					// sites drop to no spares and it is reconfigured with 0 spares, using 4 drives
					// for a one-site array and 8 for a two-site array. The new array targets two
					// spares whether or not such an array was found.
					if ( nSiteAvailableSpareCount == 1 )
					{
						ArrayList alRaidArrays = _getRaid5ArrayOnDAPair( helper, siteImplOne );
						if ( alRaidArrays.size( ) > 0 )
						{
							NIArrayImpl arrayOrig = ( NIArrayImpl )alRaidArrays.get( 0 );
							NIArrayImpl arrayTemp = ( NIArrayImpl )arrayOrig.clone( );
							
							lstArraySite = helper.getArraySitesByID( arrayTemp.getArraySites( ) );
							for ( int i = 0; i < lstArraySite.size( ); i++ )
							{
								NIArraySiteImpl siteImplTemp = ( NIArraySiteImpl )lstArraySite.get( i );
								siteImplTemp.setRequiredSpares( 0 );
								
								bSuccess &= helper.modifyArraySite( siteImplTemp );
							}
							
							NIArraySiteConfiguration[] configuration;
							if ( lstArraySite.size( ) == 1 )
							{
								configuration = new NIArraySiteConfiguration[1];
								configuration[0] = new NIArraySiteConfiguration( 4, 0, 1 );
							}
							else
							{
								configuration = new NIArraySiteConfiguration[1];
								configuration[0] = new NIArraySiteConfiguration( 8, 0, 1 );
							}
							
							arrayTemp.setArraySiteConfiguration( configuration );
							
							bSuccess &= helper.modifyArray( arrayTemp );
							
							alEventsHolder.add( new NIArrayChangedEventImpl( arrayOrig, arrayTemp ) );
						}
						
						nSpareCountPerSite = 2;
					}
					else
					{
						// Two or more available: requirements are pulled one at a time from other
						// status-1 sites that hold one, until the two new sites hold two together.
						// Any excess is then pushed back onto other status-1 sites.
						nSpareCountPerSite = 2;
						int nIndex = 0;
						
						// Move spare drives from the other sites to this site
						while ( nSiteSpareCount < nSpareCountPerSite )
						{
							NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
							
							NIArraySiteID idTemp = ( NIArraySiteID )implTemp.getID( );
							if ( !idTemp.equals( siteImplOne.getID( ) ) && !idTemp.equals( siteImplTwo.getID( ) ) )
							{
								if ( implTemp.getArraySiteStatus( ) == 1 )
								{
									if ( implTemp.getRequiredSpares( ) > 0 )
									{
										implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
										nSiteSpareCount += 1;
										bSuccess &= helper.modifyArraySite( implTemp );
									}
								}
							}
							
							nIndex++;
							nIndex %= alArraySites.size( );
						}
						
						// Move any extra spare drives away from this site
						nIndex = 0;
						while ( nSiteSpareCount > nSpareCountPerSite )
						{
							NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
							
							NIArraySiteID idTemp = ( NIArraySiteID )implTemp.getID( );
							if ( !idTemp.equals( siteImplOne.getID( ) ) && !idTemp.equals( siteImplTwo.getID( ) ) )
							{
								if ( implTemp.getArraySiteStatus( ) == 1 )
								{
									implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
									nSiteSpareCount--;									
									bSuccess &= helper.modifyArraySite( implTemp );
								}
							}
							
							nIndex++;
							nIndex %= alArraySites.size( );
						}
					}
				}
				
				siteImplOne.setRequiredSpares( 0 );
				siteImplTwo.setRequiredSpares( nSpareCountPerSite );
			}
			
			// A two-site array is configured with 8 drives and the per-site spare count.
			NIArraySiteConfiguration[] configuration = new NIArraySiteConfiguration[1];
			configuration[0] = new NIArraySiteConfiguration( 8, nSpareCountPerSite, nParity );
			impl.setArraySiteConfiguration( configuration );
		}
		
		impl.setDataState( 0 );
		impl.setArrayStatus( 1 );
		impl.setDeviceAdapterPairID( siteImplOne.getDeviceAdapterPair( ) );
		impl.setDiskCapacity( siteImplOne.getDiskCapacity( ) );
		impl.setDiskInterfaceRate( ( int )siteImplOne.getDiskInterfaceRate( ) );
		impl.setDiskInterfaceType( siteImplOne.getDiskInterfaceType( ) );
		impl.setDiskRPM( siteImplOne.getDiskRPM( ) );
		
		// Unlike the "2107" builder, the array is inserted before the sites change. Site one
		// becomes position 1 and site two, when present, position 2; both get status 0 and the new
		// array's ID.
		bSuccess &= helper.insertArray( impl );
		
		siteImplOne.setArrayPosition( 1 );
		siteImplOne.setArraySiteStatus( 0 );
		siteImplOne.setArrayID( ( NIArrayID )impl.getID( ) );
		bSuccess &= helper.modifyArraySite( siteImplOne );
		
		if ( siteImplTwo != null )
		{
			siteImplTwo.setArrayPosition( 2 );
			siteImplTwo.setArraySiteStatus( 0 );
			siteImplTwo.setArrayID( ( NIArrayID )impl.getID( ) );
			bSuccess &= helper.modifyArraySite( siteImplTwo );
		}
		
		return bSuccess;
	}
	
	
	/**
	 * Decides whether a volume group may be stored. Numbers 10, 20 and 30 are refused; otherwise
	 * every volume in the group must have a volume type allowed by the group's type. FICON/ESCON
	 * mask and all groups allow the CKD base and both alias types, and the mixed mask adds CKD
	 * map. SCSI groups allow FB base and FB map, and the SCSI mixed mask adds CKD base. A group
	 * type outside these lists is refused.
	 */
	private boolean _checkVolumeGroup( NIOlcDatabaseSchemaHelper helper, NIVolumeGroup volumeGroup )
	{
		NIOlcLogger.enter( "NIOlcLogicalConfigurationService", "checkVolumeGroup" );

		boolean bSuccess = false;
		
		NIVolumeGroupID id = ( NIVolumeGroupID )volumeGroup.getID( );
		NIVolumeGroupType vgType = volumeGroup.getType( );
		
		if ( id.getVolumeGroupNumber( ) == VOLUME_GROUP_ALLCKD ||
			 id.getVolumeGroupNumber( ) == VOLUME_GROUP_ALLFB512 ||
			 id.getVolumeGroupNumber( ) == VOLUME_GROUP_ALLFB520 )
		{
			// Volume groups 10, 20 and 30 are always rejected
			bSuccess = false;
		}
		else if ( vgType instanceof NIVolumeGroupTypeFiconEsconMask ||
			 vgType instanceof NIVolumeGroupTypeFiconEsconAll )
		{
			NIVolumeType[] types = new NIVolumeType[3];
			types[0] = NIVolumeTypeCKDBase.Option;
			types[1] = NIVolumeTypeCKDCrossCUAlias.Option;
			types[2] = NIVolumeTypeCKDSingleCuAlias.Option;
			
			bSuccess = _checkVolumeTypes( helper, volumeGroup, types );
		}
		else if ( vgType instanceof NIVolumeGroupTypeFiconEsconMixedMask )
		{
			NIVolumeType[] types = new NIVolumeType[4];
			types[0] = NIVolumeTypeCKDBase.Option;
			types[1] = NIVolumeTypeCKDCrossCUAlias.Option;
			types[2] = NIVolumeTypeCKDSingleCuAlias.Option;
			types[3] = NIVolumeTypeCKDMap.Option;
			
			bSuccess = _checkVolumeTypes( helper, volumeGroup, types );
		}
		else if ( vgType instanceof NIVolumeGroupTypeSCSIAll ||
				  vgType instanceof NIVolumeGroupTypeSCSIMask ||
				  vgType instanceof NIVolumeGroupTypeSCSIMap256 ||
				  vgType instanceof NIVolumeGroupTypeSCSI520All ||
				  vgType instanceof NIVolumeGroupTypeSCSI520Mask ||
				  vgType instanceof NIVolumeGroupTypeSCSI520Map256 )
		{
			NIVolumeType[] types = new NIVolumeType[2];
			types[0] = NIVolumeTypeFixedBlockBase.Option;
			types[1] = NIVolumeTypeFixedBlockMap.Option;
			
			bSuccess = _checkVolumeTypes( helper, volumeGroup, types );
		}
		else if ( vgType instanceof NIVolumeGroupTypeSCSIMixedMask )
		{
			NIVolumeType[] types = new NIVolumeType[3];
			types[0] = NIVolumeTypeFixedBlockBase.Option;
			types[1] = NIVolumeTypeFixedBlockMap.Option;
			types[2] = NIVolumeTypeCKDBase.Option;
			
			bSuccess = _checkVolumeTypes( helper, volumeGroup, types );
		}
		
		NIOlcLogger.exit( "NIOlcLogicalConfigurationService", "checkVolumeGroup" );

		return bSuccess;
	}
	
	
	/**
	 * Checks each volume listed in the group against the allowed types and, for SCSI groups,
	 * against the data type: SCSI 512 groups need NIDataTypeBlock512, and SCSI 520 groups need one
	 * of the 520 types. An empty group passes. The loop stops at the first volume that fails, and
	 * IDs the helper does not return are not checked.
	 */
	private boolean _checkVolumeTypes( NIOlcDatabaseSchemaHelper helper, NIVolumeGroup volumeGroup, NIVolumeType[] types )
	{
		NIOlcLogger.enter( "NIOlcLogicalConfigurationService", "checkVolumeTypes" );
		
		boolean bSuccess = true;
		
		NIVolumeGroupType vgType = volumeGroup.getType( );
		
		NIVolumeID[] volumeIds = ( NIVolumeID[] )volumeGroup.getVolumeGroupList( ).getVolumesInVolumeGroup( )
				.toArray( new NIVolumeID[0] );
		if ( volumeIds == null || volumeIds.length == 0 )
		{
			return true;
		}

		List lstVolumes = helper.getVolumesByID( volumeIds );
		int nVolumeCount = 0;
		
		// A null list from the helper counts as no volumes, so the check passes.
		if ( lstVolumes != null )
		{
			nVolumeCount = lstVolumes.size( );
		}
		
		for ( int i = 0; i < nVolumeCount && bSuccess; i++ )
		{
			bSuccess = false;
			boolean bFound = false;
			
			NIVolume volume = ( NIVolume )lstVolumes.get( i );
			NIVolumeType volumeType = volume.getVolumeType( );
			
			for ( int j = 0; j < types.length && bFound == false; j++ )
			{
				// The match asks whether the allowed option object is an instance of the volume
				// type's class. A volume whose type class is a supertype of an option's class
				// therefore also matches.
				if ( volumeType.getClass( ).isInstance( types[j] ) )
				{
					// These group types accept only 512-byte block data.
					if ( vgType instanceof NIVolumeGroupTypeSCSIAll ||
						 vgType instanceof NIVolumeGroupTypeSCSIMask ||
						 vgType instanceof NIVolumeGroupTypeSCSIMap256 ||
						 vgType instanceof NIVolumeGroupTypeSCSIMixedMask )
					{
						if ( volume.getDataType( ) instanceof NIDataTypeBlock512 )
						{
							bSuccess = true;
						}
						
						bFound = true;
					}
					else if ( vgType instanceof NIVolumeGroupTypeSCSI520All ||
							  vgType instanceof NIVolumeGroupTypeSCSI520Mask ||
							  vgType instanceof NIVolumeGroupTypeSCSI520Map256 )
					{
						if ( volume.getDataType( ) instanceof NIDataTypeBlock520Protected ||
							 volume.getDataType( ) instanceof NIDataTypeBlock520Unprotected )
						{
							bSuccess = true;
						}
						
						bFound = true;
					}
					else
					{
						// CKD group types need no data type check once the volume type matches.
						bSuccess = true;
						bFound = true;
					}
				}
			}
		}
		
		NIOlcLogger.exit( "NIOlcLogicalConfigurationService", "checkVolumeTypes" );
		
		return bSuccess;
	}	

   /**
    * Returns all array sites of the ESS. With no helper, the failure goes to handleFailedQuery.
    * Otherwise the helper is released before the rows are handed to handleQuery, so the list must
    * be complete when the helper call returns.
    */
   public NIConfigQueryResult getArraySites(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getArraySites");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
      
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getArraySitesByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getArraySites");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;
      
   }
   
   
   
   /**
    * Same pattern for a set of array site IDs. The helper is chosen from the ESS of the first ID,
    * so every ID should name that ESS and the array must hold at least one element.
    */
   public NIConfigQueryResult getArraySites(NIArraySiteID[] arraySiteIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getArraySites");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
      
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(arraySiteIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getArraySitesByID(arraySiteIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getArraySites");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;

      
   }
   
   
   
   /**
    * Arrays of one ESS, read through the same lookup, release and handleQuery sequence as
    * getArraySites.
    */
   public NIConfigQueryResult getArrays(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getArrays");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
      
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getArraysByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getArrays");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;
      
   }
   
   
   
   /**
    * Arrays by ID; the first ID picks the helper, so the array needs at least one element.
    */
   public NIConfigQueryResult getArrays(NIArrayID[] arrayIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getArrays");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
  
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(arrayIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getArraysByID(arrayIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getArrays");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;      
     
   }
   
   
   
   /**
    * Ranks of one ESS, following the same sequence.
    */
   public NIConfigQueryResult getRanks(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getRanks");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
     
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getRanksByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getRanks");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;     
      
   }
   
   
   
   /**
    * Ranks by ID, with the helper chosen from the first ID's ESS.
    */
   public NIConfigQueryResult getRanks(NIRankID[] rankIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getRanks");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(rankIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getRanksByID(rankIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getRanks");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;     
  }
   
   
   
   /**
    * Extent pools of one ESS, following the same sequence.
    */
   public NIConfigQueryResult getExtentPools(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {

      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getExtentPools");

      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getExtentPoolsByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getExtentPools");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }

      return result;     
      
   }
   
   
   
   /**
    * Extent pools by ID, with the helper chosen from the first ID's ESS.
    */
   public NIConfigQueryResult getExtentPools(NIExtentPoolID[] extentPoolIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getExtentPools");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;      
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(extentPoolIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getExtentPoolsByID(extentPoolIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getExtentPools");
         helper.release();
         result = c.handleQuery(arrayList, escrow);    
      }
   
      return result;  
      
  }
   
   
   
   /**
    * All volumes on the ESS.
    */
   public NIConfigQueryResult getVolumes(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumes");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;      
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getVolumesByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumes");
         helper.release();
         result = c.handleQuery(arrayList, escrow);           
      }
  
      return result;     
      
   }
   
   
   
   /**
    * Volumes of the ESS, filtered by device type in the helper query getVolumesByESSDevice.
    */
   public NIConfigQueryResult getVolumes(NIESSID essID, NIDeviceType deviceType)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {

      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumes");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
    
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getVolumesByESSDevice(essID,deviceType);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumes");
         helper.release();
         result = c.handleQuery(arrayList, escrow);     
      }

      return result;  
      
   }
   
   
   
   /**
    * Volumes of one LSS; the helper comes from the LSS's ESS.
    */
   public NIConfigQueryResult getVolumes(NILSSID lssID)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumes");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(lssID.getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getVolumesByLSS(lssID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumes");
         helper.release();
         result = c.handleQuery(arrayList, escrow);      
      }
   
      return result;  
     
   }
   
   
   
   public NIConfigQueryResult getVolumes(NILSSID lssID, NIDeviceType deviceType)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      // deviceType is ignored and every volume of the LSS is returned through getVolumes(NILSSID),
      // so no filtering by type happens.
      NIConfigQueryResult result = null;
  
      // deviceType should not matter
      result = getVolumes(lssID);

      return result;
   }
   
   
   
   /**
    * Volumes by ID. A null or empty ID array skips the helper and yields an empty query result;
    * otherwise the ESS of the first ID's LSS picks the helper.
    */
   public NIConfigQueryResult getVolumes(NIVolumeID[] volumeIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumes");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      ArrayList arrayList = null;
      
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      if (volumeIDs == null || volumeIDs.length == 0)
      {
         arrayList = new ArrayList(0);
      }
      else
      {         
         helper = NIOlcCommon.getDatabaseHelper(volumeIDs[0].getLSS().getESS());
         if (helper == null)
         {
            return c.handleFailedQuery(-1099689979L, escrow);
         }
         else
         {
            arrayList = (ArrayList) helper.getVolumesByID(volumeIDs);           
            helper.release();
         }
      }
      
      // Reached with either the empty list or the helper's rows; a helper that was used is already
      // released by now.
      NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumes");
      result = c.handleQuery(arrayList, escrow);  
      
      return result;   
   
   }
   
   
   
   /**
    * Logical subsystems of one ESS, following the same sequence.
    */
   public NIConfigQueryResult getLogicalSubsystems(NIESSID essID)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;      
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getLogicalSubsystemsByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
         helper.release();
         result = c.handleQuery(arrayList, escrow);      
      }

      return result;
      
   }
   
   
   
   /**
    * Logical subsystems of the ESS, filtered by device type in the helper query.
    */
   public NIConfigQueryResult getLogicalSubsystems(NIESSID essID,
                                                  NIDeviceType deviceType)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;    

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = 
                          (ArrayList) helper.getLogicalSubsystemsByESSDevice(essID,deviceType);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }

      return result;     
      
   } 
   
   
   
   /**
    * Logical subsystems by ID, with the helper chosen from the first ID's ESS.
    */
   public NIConfigQueryResult getLogicalSubsystems(NILSSID[] lssIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(lssIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getLogicalSubsystemsByID(lssIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
         helper.release();
         result = c.handleQuery(arrayList, escrow);      
      }
   
      return result; 
      
   }


    /**
     * Address groups of the ESS: the same lookup, release and handleQuery sequence, written with
     * an early return when no helper is available.
     */
    public NIConfigQueryResult getAddressGroups(NIESSID niessid)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getAddressGroups");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);
        ArrayList alResultLists = null;

        // there are addressGroups to retrieve
        if (helper != null) {
            alResultLists = (ArrayList) helper.getAddressGroupsByESS(niessid);
        } else {
            // server unavailable
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getAddressGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    /**
     * Address groups by ID; the first ID's ESS picks the helper, so the array needs at least one
     * element.
     */
    public NIConfigQueryResult getAddressGroups(NIAddressGroupID[] ids)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getAddressGroups");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(ids[0].getESS());
        ArrayList alResultLists = null;

        // there are addressGroups to retrieve
        if (helper != null) {
            alResultLists = (ArrayList) helper.getAddressGroupsByID(ids);
        } else {
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getAddressGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    /**
     * Volume groups of the ESS, following the same sequence.
     */
    public NIConfigQueryResult getVolumeGroups(NIESSID niessid)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumeGroups");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);
        ArrayList alResultLists = null;

        // there are volumeGroups to retrieve
        if (helper != null) {
            alResultLists = (ArrayList) helper.getVolumeGroupsByESS(niessid);
        } else {
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumeGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    /**
     * Volume groups by ID, with the helper chosen from the first ID's ESS.
     */
    public NIConfigQueryResult getVolumeGroups(NIVolumeGroupID[] ids)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumeGroups");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(ids[0].getESS());
        ArrayList alResultLists = null;

        // there are volumeGroups to retrieve
        if (helper != null) {
            alResultLists = (ArrayList) helper.getVolumeGroupsByID(ids);
        } else {
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumeGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    /**
     * Finds the volume groups that contain a volume by scanning every group of the volume's ESS
     * and keeping those whose volume list contains the ID. A volume in no group yields an empty
     * result.
     */
    public NIConfigQueryResult getVolumeGroups(NIVolumeID volumeID)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumeGroups");
        NIESSID essID = volumeID.getLSS().getESS();
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(essID);
        ArrayList alTempResultLists;
        ArrayList alResultLists = new ArrayList();
        int i;

        // there are volumeGroups to retrieve
        if (helper != null) {
            // keep only the volume groups of the ESS that contain the volume
            alTempResultLists = (ArrayList) helper.getVolumeGroupsByESS(essID);
            for (i = 0; i < alTempResultLists.size(); i++) {
                NIVolumeGroup vg = (NIVolumeGroup) alTempResultLists.get(i);
                if (vg.getVolumeGroupList().contains(volumeID)) {
                    alResultLists.add(vg);
                }
            }
        } else {
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumeGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    /**
     * Creates an array from the sites it names. Every site found must have a status other than 0.
     * The lowest free array number becomes the array's ID, and the "2107" or "1750" builder sets
     * spares, configuration and site links inside one transaction. The caller's object is changed
     * in place, and the created result carries the new ID.
     */
    public NIConfigCreatedResult createArray(NIArray array)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createArray");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);

        // get one of the arraysites from the array to extract the essid
        NIArrayImpl nia = (NIArrayImpl) array;
        // The ESS is taken from the first site ID, so the array must name at least one site.
        NIESSID niessid = nia.getArraySites()[0].getESS();
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);

        if (helper != null) {
            List alOldArraySites = (ArrayList) helper.getArraySitesByID(nia.getArraySites());
            NIArraySite niasi;
            for (int i = 0; i < alOldArraySites.size(); i++) {
                niasi = (NIArraySite) alOldArraySites.get(i);
                // array site is not available
                if (niasi.getArraySiteStatus() == 0) {
                    // The builders set status 0 on a site taken into an array. The helper is
                    // released before the failure result is returned.
                    helper.release();
                    return (NIConfigCreatedResult) c.failConfig(nia.getID(), escrow,
                            -1102032636L);
                }
            }

        } else {
            return (NIConfigCreatedResult) c.failConfig(nia.getID(), escrow,
                    -1099689979L);
        }

        // grab the next arraynumber
        int arrayNumber = _generateArrayNumber(helper, niessid);
        if (arrayNumber == -1) {
            helper.release();
            return (NIConfigCreatedResult) c.failConfig(nia.getID(), escrow,
                    -1102032640L);
        }

        NIArrayID niaID = new NIArrayID(niessid, arrayNumber);
        nia.setID(niaID);

        boolean good = true;
        // The transaction starts only after the read-only checks, so the earlier failure paths
        // need no cancel.
        helper.beginXA();
        // create the specific 2107 or 1750 array
        if (niessid.getType().equals("2107")) {
            good &= _create2107Array(nia, helper);
        } else if (niessid.getType().equals("1750")) {
            good &= _create1750Array(nia, helper);
        }
        // The created event is queued whatever the builder returned; it is processed only after a
        // successful commit. For a type string other than "2107" or "1750", neither builder runs
        // and only the event and the commit follow.
        alEventsHolder.add(new NIArrayCreatedEventImpl(nia));

        // When good is true, the commit result decides the outcome. When good is false the
        // transaction is cancelled and good stays false whatever cancelXA returns, since false &
        // anything is false. Most transactions in this class are closed this way.
        good &= good ? helper.commitXA() : helper.cancelXA();

        if (good) {
            NIOlcEventProcessor.processEvents(alEventsHolder);
        }
        // Cleared on both outcomes, so the next call starts with an empty list.
        alEventsHolder.clear();

        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createArray");
        helper.release();
        return (NIConfigCreatedResult) c.handleConfig(niaID, escrow, good);
    }

    /**
     * Deletes an array that exists and does not have status 0, then returns its sites to status 1
     * with no array ID and position -1, all in one transaction.
     */
    public NIConfigResult deleteArray(NIArrayID arrayID)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "deleteArray");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);

        NIESSID niessid = arrayID.getESS();
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);

        List alArrays;
        if (helper != null) {
            alArrays = helper.getArraysByID(new NIArrayID[]{arrayID});
            // A missing array fails with code 2 after the helper is released.
            if (alArrays.size() == 0) {
                helper.release();
                return c.failConfig(arrayID, escrow, 2L);
            }
        } else {
            return c.failConfig(arrayID, escrow, -1099689979L);
        }

        NIArray oldArray = (NIArray) alArrays.get(0);
        // array is not available
        if (oldArray.getArrayStatus() == 0) {
            // createRank sets status 0 when the array joins a rank, so an array in a rank cannot
            // be deleted.
            helper.release();
            return c.failConfig(arrayID, escrow, -1102032636L);
        }
        // Sites are loaded before the transaction so the loop below can rewrite each one.
        ArrayList alASS = (ArrayList) helper.getArraySitesByID(oldArray.getArraySites());

        boolean result = true;
        helper.beginXA();

        result &= helper.deleteArray((NIArrayID) oldArray.getID());

        // release the array sites of the deleted array
        NIArraySiteImpl arraySite;
        // Resetting a site to status 1 with position -1 lets createArray use it again. It also
        // puts the site back among the status-1 sites the array builders count when totalling
        // available spares.
        for (int i = 0; i < alASS.size(); i++) {
            arraySite = ((NIArraySiteImpl) alASS.get(i));
            arraySite.setArraySiteStatus(1);
            arraySite.setArrayID(null);
            arraySite.setArrayPosition(-1);
            result &= helper.modifyArraySite(arraySite);
        }

        alEventsHolder.add(new NIArrayDeletedEventImpl(oldArray));

        result &= result ? helper.commitXA() : helper.cancelXA();

        if (result) {
            NIOlcEventProcessor.processEvents(alEventsHolder);
        }
        alEventsHolder.clear();

        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "deleteArray");
        helper.release();
        return c.handleConfig(arrayID, escrow, result);
    }

    /**
     * Creates a rank from one, two, four or eight arrays. It checks licensed capacity, takes the
     * lowest free rank number below 80, marks each array as used by the rank, and totals the
     * arrays' extents. The rank then either joins the given extent pool or stays unassigned with
     * configuration state 2. Everything happens in one transaction begun before the reads, and
     * each failure path cancels it.
     */
    public NIConfigCreatedResult createRank(NIRank rank)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createRank");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);

        NIRankImpl niri = (NIRankImpl) rank;
        NIExtentPoolID extentPoolID = niri.getExtentPoolID();
        // The ESS comes from the first array ID.
        NIESSID niessid = niri.getArrayIDs()[0].getESS();
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);

        if (helper == null) {
            return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                    -1099689979L);
        }

        int extents = 0;
        boolean good = true;
        ArrayList alOldArrays = null;
        helper.beginXA();

        // get the arrays of the rank
        alOldArrays = (ArrayList) helper.getArraysByID(niri.getArrayIDs());

        // make sure there are valid # arrays
        if (alOldArrays.size() != 1 &&
            alOldArrays.size() != 2 &&
            alOldArrays.size() != 4 &&
            alOldArrays.size() != 8) {
            helper.cancelXA();
            helper.release();
            return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                    -1101966776L);
        }

        // check for feature limits
        if (!_checkLICFeatureLimits(niri, niessid, helper)) {
            helper.cancelXA();
            helper.release();
            return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                    -1100939260L);
        }

        // grab the next rank number
        int rankNumber = _generateRankNumber(helper, niessid);
        if (rankNumber == -1) {
            helper.cancelXA();
            helper.release();
            return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                    -1101966848L);
        }

        // The ID is set on the caller's object before any array changes, because each array
        // records it as its rank ID.
        NIRankID niriID = new NIRankID(niessid, rankNumber);
        niri.setID(niriID);

        // update the arrays in the database
        for (int i = 0; i < alOldArrays.size(); i++) {
            NIArrayImpl oldArray = (NIArrayImpl) alOldArrays.get(i);
            // Each array is cloned so the changed event carries the unmodified original. An array
            // with status 0 is already in a rank; it aborts the whole creation, cancelling the
            // changes made to earlier arrays and clearing their events.
            NIArrayImpl newArray = (NIArrayImpl) oldArray.clone();

            // array is not available
            if (newArray.getArrayStatus() == 0) {
                helper.cancelXA();
                alEventsHolder.clear();
                helper.release();
                return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                        -1102032636L);
            }

            // set the rank position for this array
            newArray.setRankPosition(i);

            // mark the array as no longer available
            newArray.setArrayStatus(0);

            // set the array's rank id
            newArray.setRankID(niriID);

            // modify the array to its new state
            good &= helper.modifyArray(newArray);
            alEventsHolder.add(new NIArrayChangedEventImpl(oldArray, newArray));

            // Extents are summed over the arrays with _extentsInArray using the rank's extent
            // type; two "2107" arrays of the same kind give twice the table value.
            extents += _extentsInArray(newArray, niri.getExtentType());
        }

        niri.setNumExtents(extents);

        // update the raid type to match that of the array
        niri.setRAIDType(((NIArray) alOldArrays.get(0)).getRaidType());

        // if extentPoolID isn't null, then a rank will be added to an extent pool
        // if extentPoolID is null, then the rank will be put in configuration state
        if (extentPoolID != null) {
            // get the extentPool from the database
            NIExtentPoolImpl oldExtentPool = (NIExtentPoolImpl) helper.getExtentPoolsByID(
                    new NIExtentPoolID[]{extentPoolID}).get(0);
            // The pool lookup uses the first row, so the given pool ID must exist.
            NIExtentPoolImpl newExtentPool = (NIExtentPoolImpl) oldExtentPool.clone();

            // ensure that the extentPool has the same type as the rank
            if (newExtentPool.getExtentType().getClass().isInstance(niri.getExtentType())) {

                // update the number of ranks in the pool
                newExtentPool.setNumRanks(newExtentPool.getNumRanks() + 1);
                // increment extents in pool
                newExtentPool.setNumExtents(newExtentPool.getNumExtents() + niri.getNumExtents());
                // The pool gains one rank and the rank's extents, and the rank takes state 0 and
                // the pool's rank group. createVolumes later compares that rank group with the LSS
                // group of each new volume.
                good &= helper.modifyExtentPool(newExtentPool);
                // signify that the pool has changed in the event holder
                alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldExtentPool, newExtentPool));
                niri.setConfigurationState(0);
                // get the rankGroup from the extentPool
                niri.setRankGroup(newExtentPool.getRankGroup());
            } else {
                // A rank whose extent type is not an instance of the pool's extent type class is
                // refused, and the transaction is cancelled.
                helper.cancelXA();
                alEventsHolder.clear();
                helper.release();
                return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                        -1101835259L);
            }
        } else {
            // Without a pool the rank stays in state 2, the state assignRanks requires before it
            // adds a rank to a pool.
            niri.setConfigurationState(2);
        }

        // create the rank in the database
        good &= helper.insertRank(niri);
        alEventsHolder.add(new NIRankCreatedEventImpl(niri));

        good &= good ? helper.commitXA() : helper.cancelXA();

        if (good) {
            NIOlcEventProcessor.processEvents(alEventsHolder);
        }

        alEventsHolder.clear();
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createRank");
        helper.release();
        return (NIConfigCreatedResult) c.handleConfig(niriID, escrow, good);
    }

  //  Holds events triggered by one service.

  public NIConfigResult[] deleteRank(NIRankID []ids)
                              throws NIUnavailableServerException,
                                     NIServerException,
                                     NIUnsupportedException,
                                     NIUnauthorizedServerException
  {
    // Deletes each rank in its own transaction and returns one IOU whose value is the array of
    // per-rank results, in the order of the IDs. A missing rank gets code 2 without starting a
    // transaction, and a rank with used extents is refused with code 1. Otherwise its arrays go
    // back to status 1 with no rank, its pool loses the rank and its extents, and the rank row is
    // deleted.
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "deleteRank");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);

    NIConfigResult []results = new NIConfigResult[ids.length];

    // The helper comes from the first ID's ESS and serves every rank in the call.
    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(ids[0].getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        // Without a helper every rank fails with the same code, and no release is needed because
        // none was obtained.
        results[i] = c.failConfig(ids[i], -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }
    for (int i = 0; i < ids.length; i++)
    {
      boolean ok = true;
      // Each rank is read before its transaction begins; the lookup alone decides between code 2
      // and further processing.
      List inputRank = database.getRanksByID(new NIRankID[] { ids[i] });
      if (inputRank.size() == 0)
      {
        results[i] = c.failConfig(ids[i], 2L);
        continue;
      }
      database.beginXA();
      NIRankImpl rank = (NIRankImpl)inputRank.get(0);

      // createVolumes raises the used count and deleteVolumes lowers it, so the volumes on a rank
      // must be deleted before the rank can be.
      if (rank.getNumUsedExtents() > 0)
      {
        database.cancelXA();
        results[i] = c.failConfig(rank.getID(), 1L);
      }
      else
      {
        // Change the status and rankID fields for all arrays associated
        // with this rank.
        List associatedArrays = database.getArraysByID(rank.getArrayIDs());
        for (int j = 0; j < associatedArrays.size(); j++)
        {
          NIArrayImpl array = (NIArrayImpl)associatedArrays.get(j);
          NIArrayImpl newArray = (NIArrayImpl)array.clone();
          // Arrays return to status 1 with no rank ID and rank position -1, which lets createRank
          // take them again.
          newArray.setArrayStatus(1);
          newArray.setRankID(null);
          newArray.setRankPosition(-1);
          ok &= database.modifyArray(newArray);
          alEventsHolder.add(new NIArrayChangedEventImpl(array, newArray));
        }

        // Update the associated extent pool; simply decrement the number of
        // extents and number of ranks
        NIExtentPoolID epID = rank.getExtentPoolID();
        // An unassigned rank has no pool, so only assigned ranks adjust a pool.
        if (null != epID)
        {
          // Example: a pool of 3 ranks and 300 extents that loses a 100-extent rank is rewritten
          // with 2 ranks and 200 extents.
          NIExtentPoolImpl oldExtentPool = (NIExtentPoolImpl)database.getExtentPoolsByID(new NIExtentPoolID[] { epID }).get(0);
          NIExtentPoolImpl newExtentPool = (NIExtentPoolImpl)oldExtentPool.clone();
          newExtentPool.setNumExtents(newExtentPool.getNumExtents() - rank.getNumExtents());
          newExtentPool.setNumRanks(newExtentPool.getNumRanks() - 1);
          ok &= database.modifyExtentPool(newExtentPool);
          alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldExtentPool, newExtentPool));
        }

        // Delete the rank
        ok &= database.deleteRank((NIRankID)rank.getID());
        alEventsHolder.add(new NIRankDeletedEventImpl(rank));
        // deleted holds the write outcome, so the commit is attempted only when all writes
        // succeeded.
        boolean deleted = ok;
        ok &= deleted ? database.commitXA() : database.cancelXA();
        if (ok)
        {
          NIOlcEventProcessor.processEvents(alEventsHolder);
        }
        alEventsHolder.clear();

        results[i] = c.handleConfig(rank.getID(), ok);
      }
    }
    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "deleteRank");
    // The results are closed into the escrow before the helper is released. The caller receives a
    // one-element array holding the IOU, not one result per rank.
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  /**
   * Creates an extent pool with the lowest free number that matches its rank group: even for group
   * 0, odd for group 1, below 80. The insert is a single call without beginXA, and the created
   * event is processed when the insert reports success.
   */
  public NIConfigCreatedResult createExtentPool(NIExtentPool extentPool)
                                         throws NIUnavailableServerException,
                                                NIServerException,
                                                NIUnsupportedException,
                                                NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createExtentPool");
    // Generate IOU
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);

    // The caller's object gets the generated ID and is inserted as is.
    NIExtentPoolImpl epCopy = (NIExtentPoolImpl)extentPool;
    NIESSID ess = ((NIExtentPoolID)epCopy.getID()).getESS();
    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(ess);
    if (null == database)
    {
      return (NIConfigCreatedResult)c.failConfig(epCopy.getID(), escrow, -1099689979L);
    }
    int generatedEPNumber = _generateExtentPoolNumber(database, ess, epCopy);
    // A rank group other than 0 or 1, or no free number below 80, ends here with the helper
    // released.
    if (generatedEPNumber == -1) // indicates an error
    {
      database.release();
      return (NIConfigCreatedResult)c.failConfig(epCopy.getID(), escrow, -1101901056L);
    }

    NIExtentPoolID epID = new NIExtentPoolID(ess, generatedEPNumber);
    epCopy.setID(epID);

    // Insert the new extent pool.
    boolean ok = true;
    ok &= database.insertExtentPool(epCopy);
    alEventsHolder.add(new NIExtentPoolCreatedEventImpl(epCopy));

    if (ok)
    {
      NIOlcEventProcessor.processEvents(alEventsHolder);
    }
    alEventsHolder.clear();

    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createExtentPool");
    database.release();
    return (NIConfigCreatedResult)c.handleConfig(epID, escrow, ok);
  }

  /**
   * Deletes each pool in its own transaction. A missing pool, or one that still has ranks, fails
   * with code 2, so its ranks must first be unassigned or deleted.
   */
  public NIConfigResult[] deleteExtentPool(NIExtentPoolID[] extentPoolIDs)
                                    throws NIUnavailableServerException,
                                           NIServerException,
                                           NIUnsupportedException,
                                           NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "deleteExtentPool");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
    NIConfigResult []results = new NIConfigResult[extentPoolIDs.length];

    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(extentPoolIDs[0].getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(extentPoolIDs[i], -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }

    for (int i = 0; i < extentPoolIDs.length; i++)
    {
      boolean ok = true;
      List inputEP = database.getExtentPoolsByID(new NIExtentPoolID[] { extentPoolIDs[i] });
      if (inputEP.size() == 0)
      {
        results[i] = c.failConfig(extentPoolIDs[i], 2L);
        continue;
      }
      database.beginXA();
      NIExtentPool extentPool = (NIExtentPool)inputEP.get(0);

      if (extentPool.getNumRanks() > 0)
      {
        database.cancelXA();
        results[i] = c.failConfig(extentPool.getID(), 2L);
      }
      else
      {
        ok &= database.deleteExtentPool(extentPool);
        alEventsHolder.add(new NIExtentPoolDeletedEventImpl(extentPool));
        boolean deleted = ok;
        ok &= deleted ? database.commitXA() : database.cancelXA();
        if (ok)
        {
          NIOlcEventProcessor.processEvents(alEventsHolder);
        }
        alEventsHolder.clear();

        results[i] = c.handleConfig(extentPool.getID(), ok);
      }
    }
    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "deleteExtentPool");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  /**
   * Replaces each given pool in its own transaction. The stored pool is read first, inside the
   * transaction, only to build the changed event; it must exist because its first row is used. The
   * result object is built directly with code 0 rather than through handleConfig.
   */
  public NIConfigResult[] modifyExtentPool(NIExtentPool[] extentPools)
                                    throws NIUnavailableServerException,
                                           NIServerException,
                                           NIUnsupportedException,
                                           NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "modifyExtentPool");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
    NIConfigResult []results = new NIConfigResult[extentPools.length];

    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(extentPools[0].getID().getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(extentPools[i].getID(), -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }

    for (int i = 0; i < extentPools.length; i++)
    {
      boolean ok = true;
      database.beginXA();
      NIExtentPoolImpl oldExtentPool = (NIExtentPoolImpl)database.getExtentPoolsByID(new NIExtentPoolID[] { (NIExtentPoolID)extentPools[i].getID() }).get(0);

      ok &= database.modifyExtentPool(extentPools[i]);
      alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldExtentPool, extentPools[i]));
      boolean modified = ok;
      ok &= modified ? database.commitXA() : database.cancelXA();
      if (ok)
      {
        NIOlcEventProcessor.processEvents(alEventsHolder);
      }
      alEventsHolder.clear();

      results[i] = new NIConfigResultImpl(extentPools[i].getID(), ok, 0L);
    }
    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "modifyExtentPool");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  /**
   * Adds unassigned ranks to one extent pool in a single transaction. Each rank must be in
   * configuration state 2 and have an extent type whose class the pool's extent type is an
   * instance of. Accepted ranks take state 0 and the pool's ID and rank group. The pool copy
   * accumulates their ranks and extents and is written once at the end.
   */
  public NIConfigResult[] assignRanks(NIExtentPool extentPool, NIRankID[] ranksIDs)
                               throws NIUnavailableServerException,
                                      NIServerException,
                                      NIUnsupportedException,
                                      NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "assignRanks");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
    NIConfigResult []results = new NIConfigResult[ranksIDs.length];

    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(ranksIDs[0].getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(ranksIDs[i], -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }

    // The pool must exist; otherwise every rank fails with the same code and the helper is
    // released.
    List planEP = database.getExtentPoolsByID(new NIExtentPoolID[] { (NIExtentPoolID)extentPool.getID() });
    if (planEP.size() == 0)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(ranksIDs[i], -1099694075L);
      }
      escrow.close(results);
      database.release();
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }
    NIExtentPoolImpl oldEP = (NIExtentPoolImpl)planEP.get(0);
    NIExtentPoolImpl epCopy = (NIExtentPoolImpl)oldEP.clone();
    NIExtentPoolID epID = (NIExtentPoolID)epCopy.getID();

    // Results are indexed by position in the returned list, which lines up with ranksIDs when the
    // helper returns one rank per ID in the same order.
    List inputRanks = (ArrayList)database.getRanksByID(ranksIDs);
    // Rank events of successfully modified ranks
    List rankEvents = new ArrayList();
    // ok accumulates across ranks: after one failed rank write, later ranks also report failure
    // and the transaction is cancelled.
    boolean ok = true;
    database.beginXA();
    for (int i = 0; i < inputRanks.size(); i++)
    {
      NIRankImpl oldRank = (NIRankImpl)inputRanks.get(i);
      NIRankImpl newRank = (NIRankImpl)oldRank.clone();
      // createRank without a pool and unassignRanks set state 2; a rank in any other state fails
      // with a code.
      if (newRank.getConfigurationState() != 2)
      {
        results[i] = c.failConfig(newRank.getID(), -1102032636L);
      }
      else if (!newRank.getExtentType().getClass().isInstance(epCopy.getExtentType()))
      {
        // The rank's extent type does not fit the extent pool
        results[i] = c.failConfig(newRank.getID(), 2L);
      }
      else
      {
        // Example: a pool with 2 ranks and 200 extents that accepts a 100-extent rank becomes 3
        // ranks and 300 extents in epCopy.
        epCopy.setNumExtents(epCopy.getNumExtents() + newRank.getNumExtents());
        epCopy.setNumRanks(epCopy.getNumRanks() + 1);
        newRank.setRankGroup(epCopy.getRankGroup());
        newRank.setExtentPoolID(epID);
        newRank.setConfigurationState(0);
        ok &= database.modifyRank(newRank);
        alEventsHolder.add(new NIRankChangedEventImpl(oldRank, newRank));
        // While ok holds, each accepted rank's changed event moves into rankEvents. That frees the
        // shared holder for the pool's event, and the rank events are delivered before it.
        if (ok)
        {
          rankEvents.addAll(alEventsHolder);
        }
        alEventsHolder.clear();
        results[i] = c.handleConfig(newRank.getID(), ok);
      }
    }
    // The pool is written even when no rank was accepted.
    ok &= database.modifyExtentPool(epCopy);
    alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldEP, epCopy));
    boolean modified = ok;
    ok &= modified ? database.commitXA() : database.cancelXA();
    if (ok)
    {
      NIOlcEventProcessor.processEvents(rankEvents);
      NIOlcEventProcessor.processEvents(alEventsHolder);
    }
    alEventsHolder.clear();

    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "assignRanks");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  /**
   * Removes ranks from their extent pools in one transaction. Each rank's pool is read and loses
   * one rank and the rank's extents; the rank gets no pool ID and configuration state 2, the state
   * assignRanks accepts. Every rank must currently have a pool, since the pool is looked up by
   * that ID and the first row is used.
   */
  public NIConfigResult[] unassignRanks(NIRankID[] ranksIDs)
                                 throws NIUnavailableServerException,
                                        NIServerException,
                                        NIUnsupportedException,
                                        NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "unassignRanks");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);

    NIConfigResult []results = new NIConfigResult[ranksIDs.length];

    ArrayList outputRank;

    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(ranksIDs[0].getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(ranksIDs[i], -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }

    outputRank = (ArrayList)database.getRanksByID(ranksIDs);

    boolean ok = true;
    database.beginXA();
    for (int i = 0; i < outputRank.size(); i++)
    {
      NIRankImpl oldRank = (NIRankImpl)outputRank.get(i);

      NIRankImpl newRank = (NIRankImpl)oldRank.clone();

      NIExtentPoolImpl oldExtentPool = (NIExtentPoolImpl)database.getExtentPoolsByID(new NIExtentPoolID[] { newRank.getExtentPoolID() }).get(0);
      NIExtentPoolImpl newExtentPool = (NIExtentPoolImpl)oldExtentPool.clone();
      //Clear pool related info
      newExtentPool.setNumExtents(newExtentPool.getNumExtents() - newRank.getNumExtents());
      newExtentPool.setNumRanks(newExtentPool.getNumRanks() - 1);

      newRank.setExtentPoolID(null);
      newRank.setConfigurationState(2);

      ok &= database.modifyRank(newRank);
      ok &= database.modifyExtentPool(newExtentPool);
      alEventsHolder.add(new NIRankChangedEventImpl(oldRank, newRank));
      alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldExtentPool, newExtentPool));

      // As in assignRanks, ok is cumulative, so the result for a rank reflects every write made
      // for it and for the ranks before it.
      results[i] = c.handleConfig(newRank.getID(), ok);
    }
    ok &= ok ? database.commitXA() : database.cancelXA();
    if (ok)
    {
      NIOlcEventProcessor.processEvents(alEventsHolder);
    }
    alEventsHolder.clear();

    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "unassignRanks");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  /**
   * Sets a rank to configuration state 3, the state queryExtentAvailability counts as blocked,
   * with a single write and no transaction. The rank must exist. The clone named oldRank carries
   * the new state and inputRank the stored one, passed to the changed event in the order
   * (inputRank, oldRank).
   */
  public NIConfigResult reserveRank(NIRankID rankID)
                             throws NIUnavailableServerException,
                                    NIServerException,
                                    NIUnsupportedException,
                                    NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "reserveRank");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(rankID.getESS());

    if (null == database)
    {
      return c.failConfig(rankID, escrow, -1099689979L);
    }
    boolean ok = true;
    NIRankImpl inputRank = (NIRankImpl)database.getRanksByID(new NIRankID[] { rankID }).get(0);
    NIRankImpl oldRank = (NIRankImpl)inputRank.clone();
    oldRank.setConfigurationState(3);
    alEventsHolder.add(new NIRankChangedEventImpl(inputRank, oldRank));
    ok &= database.modifyRank(oldRank);
    if (ok)
    {
      NIOlcEventProcessor.processEvents(alEventsHolder);
    }
    alEventsHolder.clear();
    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "reserveRank");
    database.release();
    return c.handleConfig(rankID, escrow, ok);
  }

   //We aggregate all the events that were generated as a result of the access
   //method executing in this node. The events themselves will be
   //processed only if they were fully successful.

   public NIConfigCreatedResult[] createVolumes(NIVolume[] volumeArray)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
      // Creates a batch of volumes on one ESS in three passes. The first resolves and caches each
      // volume's reserved volume group, LSS (creating an FB LSS when missing), volume set, address
      // group, extent pool and the pool's ranks. The second, per LSS, validates each new volume,
      // assigns extents from the pool's ranks and updates the cached counters. The third writes
      // every cached object in one transaction.
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createVolumes");

      NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);
      NIConfigCreatedResult[] resultArray = new NIConfigCreatedResult[volumeArray.length];
      // The ESS comes from the first volume's extent pool ID, and that helper serves the whole
      // batch.
      NIESSID essid = volumeArray[0].getExtentPool().getESS();

      NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon.getDatabaseHelper(essid);
      if (dbHelper == null)
      {
         for (int i=0; i < resultArray.length; i++)
         {
            resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeArray[i].getID(), -1099689979L);
         }

         escrow.close(resultArray);
         return new NIConfigCreatedResult[] {(NIConfigCreatedResult)escrow.issueIou()};
      }

      // Initially we disable the referential integrity constraint.
      // This should be re-enabled after all dml statements are executed.
      dbHelper.setConstraints("SET CONSTRAINTS ALL DISABLED");

      // Caches keyed by ID, so each object is read once and every volume touching it updates the
      // same instance; the third pass writes these instances. completedVolumeMap holds volume IDs
      // that already exist or were created earlier in this batch.
      Map lssMap = new HashMap();
      Map extentPoolMap = new HashMap();
      Map addressGroupMap = new HashMap();
      Map completedVolumeMap = new HashMap();
      Map volumeGroupMap = new HashMap();
      // Maps each volume ID to its reserved group number: 10, 20 or 30.
      Map volumeVolumeGroupIDMap = new HashMap();
      Map rankMap = new HashMap();
      Map volumeSetMap = new HashMap();

      List list = new ArrayList();

      NILSSImpl lss = null;
      NILSSVolumeSetImpl volumeSet = null;
      NIVolumeGroupImpl volumeGroup = null;
      NIAddressGroupID addressGroupID = null;
      NIAddressGroupImpl addressGroup = null;
      NIExtentPoolImpl extentPool = null;
      // Track extent pool usage to assign new volumes to extents.
      List rankList = null;
      NIDataType dataType = null;
      // Declare backups of resource objects.
      NIVolumeGroupImpl volumeGroup1 = null; 
      NILSSImpl lss1 = null;
      NIRankImpl rank = null;
      NIAddressGroupImpl addressGroup1 = null;
      NIExtentPoolImpl extentPool1 = null;

      // First pass: only lookups happen here. A failure sets resultArray[i], and the second pass
      // then drops the volume.
      for (int i=0; i < volumeArray.length; i++)
      {
      	  NIVolumeImpl volume = (NIVolumeImpl)volumeArray[i];
          NIVolumeID volumeid = (NIVolumeID)volume.getID();
          dataType = volume.getDataType();
          NILSSID lssID = volumeid.getLSS();
          boolean isFB = false;
          // The group key defaults to 10; block data types switch it to 20 for 512-byte data and
          // to 30 for either 520-byte type.
          Integer volumeType = new Integer(VOLUME_GROUP_ALLCKD);
          
          // We are making the assumption that the volume list will be homogenous.
          // That is: volume of the same or different capacites etc. but of the same
          // architecty (CKD vs FB).    
            
          if (dataType instanceof NIDataTypeBlock512 || 
        	  dataType instanceof NIDataTypeBlock520Protected || 
        	  dataType instanceof NIDataTypeBlock520Unprotected)
          {
          	 isFB = true;
             if (dataType instanceof NIDataTypeBlock512)
          	    volumeType = new Integer(VOLUME_GROUP_ALLFB512);
          	 else
          	 	volumeType = new Integer(VOLUME_GROUP_ALLFB520);
          }
          
          // Depending on whether we are a FB or CKD this may be set to FB or CKD.
          // For now, we default to CKD.              	
          volumeVolumeGroupIDMap.put(volumeid, volumeType); 
          
          // The reserved group for the key is read once per batch. It must exist on the ESS,
          // because the first row is stored.
          if (volumeGroupMap.containsKey(volumeType) == false)
          {
             list = dbHelper.getVolumeGroupsByID(new NIVolumeGroupID[] {new NIVolumeGroupID(essid, volumeType)});
             volumeGroupMap.put(volumeType, list.get(0));
          }

          // An LSS seen earlier in the batch reuses its cached object and volume set.
          if (lssMap.containsKey(lssID))
          {
             lss = (NILSSImpl)lssMap.get(lssID);
             volumeSet = (NILSSVolumeSetImpl)volumeSetMap.get(lssID);
          }
          else
          {
             list = dbHelper.getLogicalSubsystemsByID(new NILSSID[] {lssID});
             if (list.size() != 0)
             {
                // LSS already exists.
                lss = (NILSSImpl)list.get(0);
                // An existing LSS brings its stored volume set, so the second pass can see which
                // volumes the LSS already holds.
                volumeSet = dbHelper.getLSSVolumeSet(lssID);
                lssMap.put(lssID, lss);
                volumeSetMap.put(lssID, volumeSet);

                addressGroupID = lss.getAddressGroupID();
                if (addressGroupMap.containsKey(addressGroupID) == false)
                {
                   list = dbHelper.getAddressGroupsByID(new NIAddressGroupID[] {addressGroupID});
                   if (list.size() != 0)
                      addressGroupMap.put(addressGroupID, list.get(0));
                   else
                      resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, 2L);
                }
             }
             else if (volumeType.intValue() == VOLUME_GROUP_ALLFB512 || volumeType.intValue() == VOLUME_GROUP_ALLFB520)
             {
                // We must create a new LSS.
                lss = (NILSSImpl)NIResourceFactory.newLSS(essid, lssID.getLSSNumber(), 0, NIDeviceTypeFB.Option, NICKDBaseCUType3990Model6.Option);
                // Only block data volumes may create a missing LSS. _createLSS builds an FB LSS
                // before any transaction begins, and a failed creation gives this volume its own
                // failure code. A CKD volume whose LSS does not exist fails with a different code.
                if (_createLSS(dbHelper, lss))
                {
                   volumeSet = new NILSSVolumeSetImpl();
                   lssMap.put(lssID, lss);
                   volumeSetMap.put(lssID, volumeSet);

                   addressGroupID = lss.getAddressGroupID();
                   if (addressGroupMap.containsKey(addressGroupID) == false)
                   {
                      list = dbHelper.getAddressGroupsByID(new NIAddressGroupID[] {addressGroupID});
                      if (list.size() != 0)
                         addressGroupMap.put(addressGroupID, list.get(0));
                      else
                         resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, 2L);
                   }
                }
                else
                   resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101769448L);
             }
             else
                resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101769471L);
          }

          // Each extent pool is read once together with all its ranks, which go into rankMap for
          // the availability check and extent assignment.
          NIExtentPoolID extentPoolID = volume.getExtentPool();
          if (extentPoolMap.containsKey(extentPoolID) == false)
          {
             list = dbHelper.getExtentPoolsByID(new NIExtentPoolID[] {extentPoolID});
             if (list.size() == 0)
                resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, 2L);
             else
             {
                extentPoolMap.put(extentPoolID, list.get(0));

                list = dbHelper.getRanksByExtentPool(extentPoolID);
                Iterator iter = list.iterator();
                while (iter.hasNext())
                {   
                    rank = (NIRankImpl)iter.next(); 
                    rankMap.put((NIRankID)rank.getID(), rank);
                }
             }
          }

          // A volume that the stored volume set already contains is marked, so the second pass
          // rejects it as existing.
          if (volumeSetMap.containsKey(lssID) && ((NILSSVolumeSetImpl)volumeSetMap.get(lssID)).getVolumes().contains(volume))
             completedVolumeMap.put(volumeid, "");

          // No volume set exists yet when the first volume's LSS could not be found or created.
          if (volumeSet != null)
             volumeSet.addVolume(volume, i, true);
      }

      list.clear();
      list = null;

      // Second pass: each cached LSS is processed with its new volumes, and lss stays fixed for
      // the inner loop.
      Iterator iterator = lssMap.keySet().iterator();
      while (iterator.hasNext())
      {
         NILSSID lssid = (NILSSID)iterator.next();
         lss = (NILSSImpl)lssMap.get(lssid);
         
         // Backup of the LSS.
         lss1 = (NILSSImpl)lss.clone(); 
         volumeSet = (NILSSVolumeSetImpl)volumeSetMap.get(lssid);

         Iterator iterator2 = volumeSet.getNewVolumesIterator();
         while (iterator2.hasNext())
         {
            NIVolumeImpl volume = (NIVolumeImpl)iterator2.next();
            NIVolumeID volumeid = (NIVolumeID)volume.getID();

            // The index recorded by addVolume points back into resultArray, so results stay in
            // request order even though processing goes by LSS.
            int index = volumeSet.getVolumeIndex(volume);

            if (resultArray[index] != null)
            {
                // We already failed this volume (possible-- single volume specified twice).
            	volumeSet.removeVolume(volume);
                continue;
            }

            // Look up the resources and make backups of each.
            extentPool = (NIExtentPoolImpl)extentPoolMap.get(volume.getExtentPool());
            extentPool1 = (NIExtentPoolImpl)extentPool.clone();
            volumeGroup = (NIVolumeGroupImpl)volumeGroupMap.get((Integer)volumeVolumeGroupIDMap.get(volumeid));
            volumeGroup1 = (NIVolumeGroupImpl)volumeGroup.clone();
            addressGroup = (NIAddressGroupImpl)addressGroupMap.get(lss.getAddressGroupID());
            addressGroup1 = (NIAddressGroupImpl)addressGroup.clone();

            // Checks run in this order, and the first failure fixes the result code: already
            // existing or created; LSS at 256 configured devices; address group device type not
            // matching the data type; extent pool extent type not matching; pool rank group
            // differing from the LSS group; too few free extents. Each failure removes the volume
            // from the set so it is not written.
            if (completedVolumeMap.containsKey(volumeid))
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1102032636L);
               volumeSet.removeVolume(volume); 
               continue;
            }

            // 256 is the per-LSS limit on configured devices that both create methods check.
            if (lss.getConfiguredDevices() >= 256)
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1099689967L);
               volumeSet.removeVolume(volume);
               continue;
            }

            // dataType still holds the data type of the last volume read in the first pass, so
            // these two checks rely on the homogeneous list described above.
            if (!((addressGroup.getDeviceType() instanceof NIDeviceTypeFB && (dataType instanceof NIDataTypeBlock512 || dataType instanceof NIDataTypeBlock520Protected || dataType instanceof NIDataTypeBlock520Unprotected)) || (addressGroup.getDeviceType() instanceof NIDeviceTypeCKD && (dataType instanceof NIDataType3380 || dataType instanceof NIDataType3390))))
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101835256L);
               volumeSet.removeVolume(volume);
               continue;
            }

            if (!((extentPool.getExtentType() instanceof NIExtentTypeFB && (dataType instanceof NIDataTypeBlock512 || dataType instanceof NIDataTypeBlock520Protected || dataType instanceof NIDataTypeBlock520Unprotected)) || (extentPool.getExtentType() instanceof NIExtentTypeCKD && (dataType instanceof NIDataType3380 || dataType instanceof NIDataType3390))))
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101835259L);
               volumeSet.removeVolume(volume);  
               continue;
            }

            // The pool's rank group must equal the group of the LSS; createRank and assignRanks
            // copy the pool's rank group onto its ranks.
            if (extentPool.getRankGroup() != ((NILSSID)lss.getID()).getLSSGroupID())
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101835260L);
               volumeSet.removeVolume(volume);  
               continue;
            }

            long requestedCapacity = volume.getCapacity();
            // Extents needed: FB address groups convert the capacity as a block count and CKD
            // groups as cylinders. 3339 cylinders need 3 extents, and 1,000,000 blocks need 1.
            int availableExtents = _getAvailableExtents(extentPool, rankMap);
            int numExtentsNeeded = 0; 
                         
            // For now we either have an FB data type volume + FB device or
            // a CKD volume + CKD device.
            if (addressGroup.getDeviceType() instanceof NIDeviceTypeFB)
               numExtentsNeeded = _blocksToExtents(requestedCapacity);
            else if (addressGroup.getDeviceType() instanceof NIDeviceTypeCKD)
               numExtentsNeeded = _cylindersToExtents(requestedCapacity);

            if (availableExtents < numExtentsNeeded)
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101839271L);
               volumeSet.removeVolume(volume); 
               continue;
            }

            // An accepted volume gets the LSS's address group and states 0, and its capacity is
            // set back to the requested value.
            volume.setAddressGroup(lss.getAddressGroupID());
            volume.setCapacity(requestedCapacity);
            volume.setAccessState(0);
            volume.setConfigState(0);
            volume.setDataState(0);
            // The volume joins its reserved group's list in memory; the group is written in the
            // third pass.
            volumeGroup.getVolumeGroupList().add(volumeid); 

            // Assign to ranks. We work under a simple algorithm: start at rank 0 and assign to each rank in succession
            // skipping full ranks. We have numExtentsNeeded so keep going until zero (by decrementing)
            // the extentsNeeded counter.
            int extentsNeeded = numExtentsNeeded;
            // Round-robin assignment: starting at the first rank in the pool's list, each rank
            // with free extents gives as many as are still needed. Needing 5 with ranks of 3 and
            // 10 free takes 3 from the first and 2 from the second. The availability check above
            // summed the same ranks, so the loop ends.
            int index2 = 0; 
            rankList = _getRanksInExtentPool((NIExtentPoolID)extentPool.getID(), rankMap); 

            while (extentsNeeded > 0)
            {
               NIRankImpl rank2 = ((NIRankImpl)rankList.get(index2));
               rank = (NIRankImpl)rank2.clone();
               long rankFreeExtents = rank2.getNumExtents() - rank2.getNumUsedExtents();        

               if (rankFreeExtents > 0)
               {
                  long extsToAssign = (rankFreeExtents > extentsNeeded) ? extentsNeeded : rankFreeExtents;
                  extentsNeeded -= extsToAssign; 
                  rank2.setNumUsedExtents(rank2.getNumUsedExtents() + extsToAssign);
                  // Each rank records how many extents the volume took from it; deleteVolumes
                  // reads this map to give the extents back.
                  rank2.getVolumeMap().put(volumeid, new Integer((int)extsToAssign));
               }

               index2++;
               index2 %= rankList.size();
            }

            // Increment the count of volumes in the extent pool.
            extentPool.setNumVolumes(extentPool.getNumVolumes() + 1); 

            // Counters are updated in memory: pool volumes, LSS configured devices and address
            // group configured volumes. The 256 check reads the LSS count, so later volumes in the
            // batch see the new total.
            lss.setConfiguredDevices(lss.getConfiguredDevices() + 1); 
            addressGroup.setNumConfiguredVolumes(addressGroup.getNumConfiguredVolumes() + 1); 
            // Marking the ID makes a later copy of the same volume in the batch fail as existing.
            completedVolumeMap.put(volumeid, "");

            resultArray[index] = (NIConfigCreatedResult)c.handleConfig(volumeid, true);
         }

         // The deletion runs before beginXA. On success the LSS leaves both caches, so the third
         // pass does not write it back.
         if (volumeSet.isEmpty())
         {
            // Once inside this nested loop, it may have been found that the lss has no volumes left
            // (duplicate volume). In this case, delete it but only if it is FB.
            if (lss.getDeviceType() instanceof NIDeviceTypeFB)
            {
               if (dbHelper.deleteLSS(lss)) 
               {
                  NILSSDeletedEventImpl lssdev = new NILSSDeletedEventImpl(lss);
                  alEventsHolder.add(lssdev);
                  
                  // This is SAFE since we are using an iterator remove.
                  iterator.remove();
                  volumeSetMap.remove(lssid);
               }
            }      
         }
      }

      // Third pass: all cached objects are written in one transaction, and each write result is
      // combined into allSuccessfullySaved.
      dbHelper.beginXA();

      boolean allSuccessfullySaved = true;
      
      Iterator iter = lssMap.values().iterator();
      while (iter.hasNext())
      {
         lss = (NILSSImpl)iter.next();
         allSuccessfullySaved &= dbHelper.modifyLSS(lss);
      }

      //Also need to update the volume sets for the respective lss objects
      Iterator lssIDIter = volumeSetMap.keySet().iterator();
      while (lssIDIter.hasNext())
      {
         NILSSID lssid = (NILSSID)lssIDIter.next();
         volumeSet = (NILSSVolumeSetImpl)volumeSetMap.get(lssid);
         allSuccessfullySaved &= dbHelper.modifyLSSVolumeSet(lssid, volumeSet);
      }

      iter = extentPoolMap.values().iterator();
      while (iter.hasNext())
      {
         extentPool = (NIExtentPoolImpl)iter.next();
         allSuccessfullySaved &= dbHelper.modifyExtentPool(extentPool);
      }

      iter = addressGroupMap.values().iterator();
      while (iter.hasNext())
      {
         addressGroup = (NIAddressGroupImpl)iter.next();
         allSuccessfullySaved &= dbHelper.modifyAddressGroup(addressGroup);
      }

      iter = volumeGroupMap.values().iterator();
      while (iter.hasNext())
      {
         volumeGroup = (NIVolumeGroupImpl)iter.next();
         allSuccessfullySaved &= dbHelper.modifyVolumeGroup(volumeGroup);
      }

      iter = rankMap.values().iterator();
      while (iter.hasNext())
      {
         rank = (NIRankImpl)iter.next();
         allSuccessfullySaved &= dbHelper.modifyRank(rank);
      }
      
      // Commit only if every write above succeeded, otherwise cancel; the flag ends up false on
      // any failure.
      allSuccessfullySaved &= allSuccessfullySaved ? dbHelper.commitXA() : dbHelper.cancelXA();
      // After a failed save, results that were successful or never set become failures, while
      // earlier validation failures keep their own codes.
      if (!allSuccessfullySaved)
         for (int i=0; i < resultArray.length; i++)
            if (resultArray[i] == null || resultArray[i].isSuccessful())
               resultArray[i] = (NIConfigCreatedResult)c.handleConfig((NIVolumeID)volumeArray[i].getID(), false);

      if (allSuccessfullySaved)
         NIOlcEventProcessor.processEvents(alEventsHolder);

      alEventsHolder.clear();

      // Now we re-enable the integrity constraint. All dml before this
      // should not be subject to the referential integrity constraint.
      dbHelper.setConstraints("SET CONSTRAINTS ALL ENABLED");

      lssMap.clear();
      lssMap = null;

      volumeSetMap.clear();
      volumeSetMap = null;

      extentPoolMap.clear();
      extentPoolMap = null;

      addressGroupMap.clear();
      addressGroupMap = null;

      volumeGroupMap.clear();
      volumeGroupMap = null;

      rankMap.clear();
      rankMap = null;

      NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createVolumes");
      // The results are closed into the escrow, and the caller receives a one-element array
      // holding the IOU.
      escrow.close(resultArray);
      dbHelper.release();
      return new NIConfigCreatedResult[] {(NIConfigCreatedResult)escrow.issueIou()};
   }

   /**
    * Creates alias volumes that share a base volume's capacity and extent pool without taking
    * extents. The first pass resolves each alias's reserved group, its own LSS and its base
    * volume's LSS, the base volume object and the base's extent pool. The second pass validates
    * each alias per LSS and updates counters. The third writes LSSs, volume sets, pools, address
    * groups and volume groups in one transaction; ranks are never read or written.
    */
   public NIConfigCreatedResult[] createAliasVolumes(NIVolume[] volumeObjects) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException
   {
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createAliasVolumes");
      NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);
      NIConfigCreatedResult[] ciresults = new NIConfigCreatedResult[volumeObjects.length];
      // The ESS comes from the first alias's LSS.
      NIESSID storageServerID = ((NIVolumeID)volumeObjects[0].getID()).getLSS().getESS();
      NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(storageServerID);
      if (helper==null)
      {
         for(int i = 0; i < ciresults.length; i++) ciresults[i] = (NIConfigCreatedResult)c.failConfig(volumeObjects[i].getID(), -1099689979L);
         escrow.close(ciresults);
         return new NIConfigCreatedResult[] { (NIConfigCreatedResult)escrow.issueIou() };
      }
      helper.setConstraints("SET CONSTRAINTS ALL DISABLED");

      // get the objects to be configured - either by querying DB or by creating LSSVolumeSets
      HashMap lssMap = new HashMap(), epMap = new HashMap(), agMap = new HashMap();
      HashMap volumeIDMap = new HashMap();
      HashMap volumeGroupMap = new HashMap();
      HashMap volumeGroupKeysMap = new HashMap();
      HashMap lssVolumeSetMap = new HashMap();
      HashMap baseVolumeMap = new HashMap();
      List volumeGroupArray = new ArrayList();
      ArrayList ompLssIDs = new ArrayList();
      NILSSImpl lssObj = null;
      NIAddressGroupID agID = null;
      Integer volumeGroupKey = null;
      NILSSVolumeSetImpl lssVolSet = null;
      NILSSID tmpOriginalBaseVolumeLSSID = null;
      NILSSID tmpTargetLSSID = null;
      NILSSID tmpLSSID = null;
      NIExtentPoolImpl epObj = null;
      NIAddressGroupImpl agObj = null;
      NIVolume baseVolumeObj = null;
      NIExtentPoolID epID = null;
      for(int i = 0; i < volumeObjects.length; i++)
      {
         NIVolumeImpl newVolObj = (NIVolumeImpl)volumeObjects[i];
         NIVolumeID newVolumeID = (NIVolumeID)newVolObj.getID();
         NIDataType dataTypeObj = newVolObj.getDataType();

         boolean isBlockDataType = dataTypeObj instanceof NIDataTypeBlock512 ||
                                   dataTypeObj instanceof NIDataTypeBlock520Protected ||
                                   dataTypeObj instanceof NIDataTypeBlock520Unprotected;
         // Group key: 20 for 512-byte block data, 30 for either 520-byte type, 10 otherwise.
         volumeGroupKey = new Integer((isBlockDataType) ? dataTypeObj instanceof NIDataTypeBlock512 ? VOLUME_GROUP_ALLFB512 : VOLUME_GROUP_ALLFB520 : VOLUME_GROUP_ALLCKD );
         volumeGroupKeysMap.put(newVolumeID, volumeGroupKey);
         
         if (volumeGroupMap.containsKey(volumeGroupKey)==false)
         {
            // volumeGroupArray is reused below as a scratch list for every lookup, not only for
            // volume groups.
            volumeGroupArray = helper.getVolumeGroupsByID(new NIVolumeGroupID[] { new NIVolumeGroupID(storageServerID, volumeGroupKey) } );
            volumeGroupMap.put(volumeGroupKey, volumeGroupArray.get(0));
         }

         // The alias's own LSS is loaded, and so is its base volume's LSS when that differs, so
         // the base volume can be found in a cached volume set.
         ompLssIDs.clear();
         tmpTargetLSSID = newVolumeID.getLSS();
         tmpOriginalBaseVolumeLSSID = newVolObj.getOriginalBaseVolumeID().getLSS();
         ompLssIDs.add(tmpTargetLSSID);
         if (tmpOriginalBaseVolumeLSSID.equals(tmpTargetLSSID)==false) ompLssIDs.add(tmpOriginalBaseVolumeLSSID);

         lssLoop: for(Iterator j = ompLssIDs.iterator(); j.hasNext();)
         {
            tmpLSSID = (NILSSID)j.next();
            if (lssMap.containsKey(tmpLSSID))
            {
               lssObj = (NILSSImpl)lssMap.get(tmpLSSID);
               lssVolSet = (NILSSVolumeSetImpl)lssVolumeSetMap.get(tmpLSSID);
               continue lssLoop;
            }
            
            volumeGroupArray = helper.getLogicalSubsystemsByID(new NILSSID[] { tmpLSSID });
            if (volumeGroupArray.size()==0)
            {
               // A labelled block handles a missing LSS. Creating it for a block data key and
               // failing it for any other key both end in continue lssLoop, so the failure line
               // after the block is reached only through the break taken when _createLSS fails.
               lssAtLSSIDLookup: {

               // no LSS with this ID yet: create one, but only for block data volume groups (20/30)
               if (volumeGroupKey.intValue()==VOLUME_GROUP_ALLFB512 || volumeGroupKey.intValue()==VOLUME_GROUP_ALLFB520)
               {
                  lssObj = (NILSSImpl)NIResourceFactory.newLSS(storageServerID, tmpLSSID.getLSSNumber(), 0, NIDeviceTypeFB.Option, NICKDBaseCUType3990Model6.Option);
                  if (_createLSS(helper, lssObj)==false)
                  {
                     break lssAtLSSIDLookup;
                  }
                  lssVolSet = new NILSSVolumeSetImpl();
                  lssMap.put(tmpLSSID, lssObj);
                  lssVolumeSetMap.put(tmpLSSID, lssVolSet);
                  agID = lssObj.getAddressGroupID();
                  if (agMap.containsKey(agID)==false)
                  {
                     volumeGroupArray = helper.getAddressGroupsByID(new NIAddressGroupID[] { agID });
                     if (volumeGroupArray.size()==0)
                     {
                        ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
                        continue lssLoop;
                     }
                     agMap.put(agID, volumeGroupArray.get(0));
                  }
               }
               else ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1101769471L);
               continue lssLoop;
               }
               ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1101769448L);
            }
            else
            {
               // An existing LSS brings its stored volume set, and its address group is read once
               // per group.
               lssObj = (NILSSImpl)volumeGroupArray.get(0);
               lssVolSet = helper.getLSSVolumeSet(tmpLSSID);
               lssMap.put(tmpLSSID, lssObj);
               lssVolumeSetMap.put(tmpLSSID, lssVolSet);
               agID = lssObj.getAddressGroupID();
               if (agMap.containsKey(agID)==false)
               {
                  volumeGroupArray = helper.getAddressGroupsByID(new NIAddressGroupID[] { agID });
                  if (volumeGroupArray.size()==0)
                  {
                     ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
                     continue lssLoop;
                  }
                  agMap.put(agID, volumeGroupArray.get(0));
               }
            }
         }

         // An alias ID that the target LSS already holds is marked, so the second pass rejects it
         // as existing.
         if (lssVolumeSetMap.containsKey(tmpTargetLSSID) && ((NILSSVolumeSetImpl)lssVolumeSetMap.get(tmpTargetLSSID)).containsVolume(newVolumeID)) volumeIDMap.put(newVolumeID, "");

         NIVolumeID baseVolumeID = newVolObj.getOriginalBaseVolumeID();
         // Each base volume is resolved once: its LSS must be cached, the volume must be in that
         // LSS's set, and its extent pool is then read once.
         if (baseVolumeMap.containsKey(baseVolumeID)==false)
         {
            if (lssMap.containsKey(baseVolumeID.getLSS())==false)
            {
               ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
               continue;
            }
            baseVolumeMap.put(baseVolumeID, (baseVolumeObj=((NILSSVolumeSetImpl)lssVolumeSetMap.get(baseVolumeID.getLSS())).getVolume(baseVolumeID)));
            if (baseVolumeObj==null)
            {
               ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
               continue;
            }

            if (epMap.containsKey(epID= baseVolumeObj.getExtentPool())==false)
            {
               volumeGroupArray = helper.getExtentPoolsByID(new NIExtentPoolID[] { epID });
               if (volumeGroupArray.size()==0)
               {
                  ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
                  continue;
               }
               epMap.put(epID, volumeGroupArray.get(0));
            }
         }
         // The alias goes into its target LSS's set with its request index; it is skipped when
         // that LSS could not be loaded or created.
         lssVolSet = (NILSSVolumeSetImpl)lssVolumeSetMap.get(tmpTargetLSSID);
         if (lssVolSet != null) lssVolSet.addVolume(newVolObj, i,true);
      }
      volumeGroupArray.clear();
      lssObj = null;
      lssVolSet = null;

      // Second pass over the LSS cache, following the same scheme as createVolumes.
      for(Iterator j = lssMap.keySet().iterator(); j.hasNext();)
      {
         tmpLSSID = (NILSSID)j.next();
         lssObj = (NILSSImpl)lssMap.get(tmpLSSID);
         lssVolSet = (NILSSVolumeSetImpl)lssVolumeSetMap.get(tmpLSSID);
         for(Iterator k = lssVolSet.getNewVolumesIterator(); k.hasNext();)
         {
            NIVolumeImpl volObj = (NIVolumeImpl)k.next();
            NIVolumeID newVolumeID = (NIVolumeID)volObj.getID();
            int newVolIndex = lssVolSet.getVolumeIndex(volObj);
            // The base volume is fetched again from its LSS's cached set, so the base LSS must be
            // in the cache.
            baseVolumeObj = ((NILSSVolumeSetImpl)lssVolumeSetMap.get(volObj.getOriginalBaseVolumeID().getLSS())).getVolume(volObj.getOriginalBaseVolumeID());
            if (ciresults[newVolIndex] != null) { lssVolSet.removeVolume(volObj); continue; }

            if (baseVolumeObj==null)
            {
               lssVolSet.removeVolume(volObj);
               ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
               continue;
            }
            else
            {
               // Checks in order: already existing or created; base in a different LSS group;
               // target LSS at 256 configured devices; a single-CU alias whose LSS number differs
               // from the base's. Each failure removes the alias from the set.
               if (volumeIDMap.containsKey(newVolumeID))
               {
                  ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1102032636L);
                  lssVolSet.removeVolume(volObj);
                  continue;
               }
               if (newVolumeID.getLSS().getLSSGroupID()!=((NIVolumeID)baseVolumeObj.getID()).getLSS().getLSSGroupID())
               {
                  ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1099689967L);
                  lssVolSet.removeVolume(volObj);
                  continue;
               }
               if (lssObj.getConfiguredDevices()>=256)
               {
                  ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1099689967L);
                  lssVolSet.removeVolume(volObj);
                  continue;
               }
               if (volObj.getVolumeType() instanceof NIVolumeTypeCKDSingleCuAlias && newVolumeID.getLSS().getLSSNumber()!=((NIVolumeID)baseVolumeObj.getID()).getLSS().getLSSNumber())
               {
                  // a single-CU alias is rejected when its LSS number differs from the base volume's
                  ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
                  lssVolSet.removeVolume(volObj);
                  continue;
               }

               // An accepted alias gets states 0 and the base's capacity, with no data type or
               // extent pool of its own. Its pool volume count is charged to the base volume's
               // pool.
               volObj.setAccessState(0);
               volObj.setConfigState(0);
               volObj.setDataState(0);
               volObj.setCapacity(baseVolumeObj.getCapacity());
               volObj.setDataType(null);
               volObj.setExtentPool(null);
            }

            ((NIVolumeGroupImpl)volumeGroupMap.get((Integer)volumeGroupKeysMap.get(newVolumeID))).getVolumeGroupList().add(newVolumeID);

            epObj = (NIExtentPoolImpl)epMap.get(baseVolumeObj.getExtentPool());
            epObj.setNumVolumes(epObj.getNumVolumes() + 1);

            agObj = (NIAddressGroupImpl)agMap.get(lssObj.getAddressGroupID());
            agObj.setNumConfiguredVolumes(agObj.getNumConfiguredVolumes() + 1);

            // The LSS count rises here, so later aliases in the same LSS see the new total against
            // the 256 limit.
            lssObj.setConfiguredDevices(lssObj.getConfiguredDevices() + 1);
            volumeIDMap.put(newVolumeID, "");

            ciresults[newVolIndex] = (NIConfigCreatedResult)c.handleConfig(newVolumeID, true);
         }
         // Same clean-up as in createVolumes: an FB LSS with no volumes left is deleted at once,
         // its event is queued, and it leaves both caches.
         if (lssVolSet.isEmpty() && lssObj.getDeviceType() instanceof NIDeviceTypeFB && helper.deleteLSS(lssObj))
         {
            alEventsHolder.add(new NILSSDeletedEventImpl(lssObj));
            j.remove();
            lssVolumeSetMap.remove(tmpLSSID);
         }
      }

      // Third pass: the result that gates event processing is the commit's.
      helper.beginXA();

      boolean beginXASuccessful = true;
      for(Iterator i = lssMap.values().iterator(); i.hasNext();) helper.modifyLSS((NILSS)i.next());
      for(Iterator i = lssVolumeSetMap.keySet().iterator(); i.hasNext();)
      {
         NILSSID lID = (NILSSID)i.next();
         helper.modifyLSSVolumeSet(lID, (NILSSVolumeSetImpl)lssVolumeSetMap.get(lID));
      }
      for(Iterator i = epMap.values().iterator(); i.hasNext();) helper.modifyExtentPool((NIExtentPool)i.next());
      for(Iterator i = agMap.values().iterator(); i.hasNext();) helper.modifyAddressGroup((NIAddressGroup)i.next());
      for(Iterator i = volumeGroupMap.values().iterator(); i.hasNext();) helper.modifyVolumeGroup((NIVolumeGroup)i.next());

      if (beginXASuccessful & (beginXASuccessful? helper.commitXA() : helper.cancelXA()))
      {
         NIOlcEventProcessor.processEvents(alEventsHolder);
      }
      alEventsHolder.clear();
      // The constraints disabled at the start are re-enabled after the transaction ends.
      helper.setConstraints("SET CONSTRAINTS ALL ENABLED");

      lssMap.clear();
      lssMap = null;
      lssObj = null;
      lssVolumeSetMap.clear();
      lssVolumeSetMap = null;
      epMap.clear();
      epMap = null;

      agMap.clear();
      agMap = null;
      volumeGroupMap.clear();
      volumeGroupMap = null;

      // The results go into the escrow before the helper is released.
      escrow.close(ciresults);
      NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createAliasVolumes");

      helper.release();
      return new NIConfigCreatedResult[] { (NIConfigCreatedResult)escrow.issueIou() };
   }


	/**
	 * Deletes volumes.
	 */
	public NIConfigResult[] deleteVolumes(NIVolumeID[] deleteVolumes) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException
	{
		// Deletes volumes in two passes and a write phase. The first pass loads each volume's LSS,
		// volume set and address group, the volume from the set, the base volume for an alias, and
		// the extent pool (the base's pool for an alias) with its ranks. The second pass, per LSS,
		// removes each volume from every volume group of the ESS, lowers the LSS, pool and address
		// group counts, and returns a non-alias volume's extents to its ranks. Everything cached
		// is then written in one transaction.
		NIOlcLogger.enter("NIOlcLogicalConfigurationService", "deleteVolumes");
		boolean bCommit = true;
		NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
		NIConfigResult[] configResults = new NIConfigResult[deleteVolumes.length];

		NIOlcDatabaseSchemaHelper helper = null;

		// The ESS comes from the first volume's LSS.
		NIESSID deviceId = deleteVolumes[0].getLSS().getESS();
		helper = NIOlcCommon.getDatabaseHelper(deviceId);
		if (helper == null) 
		{
			for (int i = 0; i < configResults.length; i++) {
				configResults[i] = c.failConfig(deleteVolumes[i], -1099689979L);
			}
			iouEscrow.close(configResults);
			return new NIConfigResult[] {(NIConfigResult)iouEscrow.issueIou()};
		}
		

		// Holds LSS, ExtentPool, ... objects
		HashMap lssMap = new HashMap();
		HashMap extentPoolMap = new HashMap();
		HashMap addrGroupMap = new HashMap();
		HashMap volMap = new HashMap();
		HashMap rankMap = new HashMap();
		
		HashMap VolumeSetMap = new HashMap();
		HashMap BaseVolumeMap = new HashMap();

		
		List results = new ArrayList();
		ArrayList fbResults = new ArrayList();
		NILSSImpl lss = null;		
		NIAddressGroupImpl addrGroup = null;
		NIExtentPoolImpl extentPool = null;
		NIRankImpl rank = null;
		NIVolumeImpl volume = null;
		NIVolumeImpl base_volume = null;
		NIVolumeID volumeID = null;
		NIVolumeID originalBaseVolumeID = null;
		NIRankID rankID = null;
		NILSSID lssID = null;
		NILSSID base_lssID = null;
		NIAddressGroupID addrGroupID = null;
		NIExtentPoolID extentPoolID = null;
		NILSSVolumeSetImpl lssVolumeSet = null;
		
		// All volume groups of the ESS are read once, and all of them are written back in the
		// write phase whether or not a deleted volume was in them.
		List volumeGroups = helper.getVolumeGroupsByESS(deviceId);

		

		for (int i = 0; i < deleteVolumes.length; i++) {
			volumeID = deleteVolumes[i];
			lssID = volumeID.getLSS();

			// An unknown LSS or address group fails the volume with code 2.
			if (!lssMap.containsKey(lssID)) {
				results = helper.getLogicalSubsystemsByID(new NILSSID[] {lssID});
				if (results.size() == 0) {
					configResults[i] = (NIConfigCreatedResult)c.failConfig(volumeID,
							2L);						
					continue;
				}

				lss = (NILSSImpl) results.get(0);

				lssVolumeSet = helper.getLSSVolumeSet(lssID);
				lssMap.put(lssID,lss);
				VolumeSetMap.put(lssID, lssVolumeSet);
				
				addrGroupID = lss.getAddressGroupID();
				// Get Address Group
				if (!addrGroupMap.containsKey(addrGroupID)) {
					results = helper.getAddressGroupsByID(new NIAddressGroupID[] {addrGroupID});
					if (results.size() == 0) {
						configResults[i] = (NIConfigCreatedResult)c.failConfig(volumeID,
								2L);
						continue;
					}
					addrGroupMap.put(addrGroupID, results.get(0));
				}
			}
			// A volume that the LSS's set does not contain fails with code 2.
			if (VolumeSetMap.containsKey(lssID)) {
				lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
				if (!lssVolumeSet.containsVolume(volumeID)) {
					configResults[i] = (NIConfigCreatedResult)c.failConfig(volumeID,
							2L);
					continue;
				}
				volume = lssVolumeSet.getVolume(volumeID);
				volMap.put(volumeID, volume);
			}
		
			// For an alias, the base volume's LSS must already be cached. That holds when the
			// alias shares the base's LSS or an earlier volume in the request lies in that LSS;
			// otherwise the alias fails with code 2.
			if (volume.isAlias()) {
				originalBaseVolumeID = volume.getOriginalBaseVolumeID();
				base_lssID = originalBaseVolumeID.getLSS();
				if (!BaseVolumeMap.containsKey(originalBaseVolumeID)) {
					if (!lssMap.containsKey(base_lssID)) {
						configResults[i] = c.failConfig(volumeID,
								2L);
						continue;
					}
					base_volume = ((NILSSVolumeSetImpl) VolumeSetMap.get(base_lssID)).getVolume(originalBaseVolumeID);
					BaseVolumeMap.put(originalBaseVolumeID, base_volume);
				}
			}
			
			// An alias takes its extent pool from its base volume, which is where creation charged
			// the alias's volume count.
			extentPoolID = volume.isAlias() ? base_volume.getExtentPool() : volume.getExtentPool();
			
			
			// Get Extent Pool
			if (!extentPoolMap.containsKey(extentPoolID)) {
				results = helper.getExtentPoolsByID(new NIExtentPoolID[] {extentPoolID});
				if (results.size() == 0) {
					configResults[i] = c.failConfig(volumeID,
							2L);
				} else {
					extentPoolMap.put(extentPoolID, results.get(0));

					// Get all the Ranks in this Extent Pool
					results = helper.getRanksByExtentPool(extentPoolID);
					Iterator iter = results.iterator();
					while (iter.hasNext()) {
						rank = (NIRankImpl) iter.next();
						rankID = (NIRankID) rank.getID();
						rankMap.put(rankID, rank);
					}
				}
			}
			// Registers the volume with its request index, so the second pass can iterate it and
			// write its result to the right slot.
			lssVolumeSet.addVolume(volume, i, false);
		}

		// Clean results for next command
		
		results.clear(); 

		lssID = null;
		NIVolumeImpl unrapped_volume = null;
		Iterator iter_l = lssMap.keySet().iterator();
		while (iter_l.hasNext()) {
			lssID = (NILSSID) iter_l.next();
			lss = (NILSSImpl) lssMap.get(lssID);
			lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
			Iterator iter_v = lssVolumeSet.getNewVolumesIterator();
			while (iter_v.hasNext()) {
				unrapped_volume = (NIVolumeImpl) iter_v.next();			
				volumeID = (NIVolumeID) unrapped_volume.getID();
				int index = lssVolumeSet.getVolumeIndex(unrapped_volume);
				// Volumes that already failed are dropped from the set
				if(configResults[index] != null) {
					lssVolumeSet.removeVolume(unrapped_volume);
					continue;
				}
				if (unrapped_volume.isAlias()) {
					extentPool = (NIExtentPoolImpl)extentPoolMap.get(((NIVolumeImpl)BaseVolumeMap.get(unrapped_volume.getOriginalBaseVolumeID())).getExtentPool());
				}
				else {
					extentPool = (NIExtentPoolImpl)extentPoolMap.get(unrapped_volume.getExtentPool());	
				}
				addrGroup = (NIAddressGroupImpl)addrGroupMap.get(lss.getAddressGroupID());
				// Removal from the volume groups happens in memory; the groups are written in the
				// write phase.
				_deleteVolumeFromVolumeGroups((NIVolumeID) unrapped_volume.getID(), volumeGroups);
				int configured_volumes = lss.getConfiguredDevices();
				// The count drops once per deleted volume, so deleting all three volumes of an LSS
				// reaches 0 on the third.
				lss.setConfiguredDevices(configured_volumes - 1);
				
				// When an FB base volume brings the LSS's configured device count to 0, _deleteLSS
				// deletes the LSS, adjusts or deletes its address group and queues the events.
				if (unrapped_volume.getVolumeType() instanceof NIVolumeTypeFixedBlockBase) {
					if (lss.getConfiguredDevices() == 0) {
						// Delete current LSS
						_deleteLSS(helper, lss);
					}
				}
				
				// Only non-alias volumes hold extents. Each rank of the pool that lists the volume
				// gives back its recorded count and drops the entry, so a volume that took 3
				// extents from one rank and 2 from another returns both.
				if(!unrapped_volume.isAlias()){
					results = _getRanksInExtentPool((NIExtentPoolID) extentPool.getID(), rankMap);
					for (Iterator ranks_in_extent_iter = results.iterator(); ranks_in_extent_iter.hasNext();) {
						rank = (NIRankImpl)ranks_in_extent_iter.next();
						if (rank.getVolumeMap().containsKey(volumeID)) {
							int extentsUsed = ((Integer)rank.getVolumeMap().get(volumeID)).intValue();
							rank.setNumUsedExtents(rank
									.getNumUsedExtents()
									- extentsUsed);
							rank.getVolumeMap().remove(volumeID);
						}
					}
				}
				// Update the overall volume count in this Extent Pool
				extentPool.setNumVolumes(extentPool.getNumVolumes() - 1);
				
				addrGroup.setNumConfiguredVolumes(addrGroup
						.getNumConfiguredVolumes() - 1);	
				
				lssVolumeSet.removeVolume(unrapped_volume);
				configResults[index] = (NIConfigCreatedResult)c.handleConfig((NIVolumeID)unrapped_volume.getID(), true);
			}
			// An FB LSS whose set is now empty is also deleted through helper.deleteLSS. On
			// success it leaves both caches, so the write phase does not write it back.
			if (lssVolumeSet.isEmpty() && (lss.getDeviceType() instanceof NIDeviceTypeFB)) {
				if(helper.deleteLSS(lss)){
					//Create an LSS deleted Event.
					NILSSDeletedEventImpl lssDelEvent = new NILSSDeletedEventImpl(lss);
					alEventsHolder.add(lssDelEvent);
					iter_l.remove();
					VolumeSetMap.remove(lssID);
				}
			}
		}

		// Write phase: bCommit is true on reaching the commit, so the commit result alone decides
		// whether events are processed.
		bCommit = true;
		helper.beginXA();

		Iterator iter = lssMap.values().iterator();
		while (iter.hasNext()) {
			lss = (NILSSImpl) iter.next();
			helper.modifyLSS(lss);
		}

		iter_l = VolumeSetMap.keySet().iterator();
		while (iter_l.hasNext()) {
			lssID = (NILSSID) iter_l.next();
			helper.modifyLSSVolumeSet(lssID, (NILSSVolumeSetImpl) VolumeSetMap.get(lssID));
		}
		
		
		iter = extentPoolMap.values().iterator();
		while (iter.hasNext()) {
			helper.modifyExtentPool((NIExtentPool) iter.next());
		}

		iter = addrGroupMap.values().iterator();
		while (iter.hasNext()) {
			helper.modifyAddressGroup((NIAddressGroup) iter.next());
		}

		iter = volumeGroups.iterator();
		while (iter.hasNext()) {
			helper.modifyVolumeGroup((NIVolumeGroup)iter.next());
		}

		iter = rankMap.values().iterator();

		while (iter.hasNext()) {
			helper.modifyRank((NIRank) iter.next());
		}
	
		bCommit = bCommit ? helper.commitXA() : helper.cancelXA();
		if (bCommit) {
			NIOlcEventProcessor.processEvents(alEventsHolder);
		}
		alEventsHolder.clear();

		

		helper.setConstraints("SET CONSTRAINTS ALL ENABLED");

		lssMap.clear();
		lssMap = null;
		VolumeSetMap.clear();
		VolumeSetMap = null;
		extentPoolMap.clear();
		extentPoolMap = null;
		addrGroupMap.clear();
		addrGroupMap = null;
		rankMap.clear();
		rankMap = null;

		NIOlcLogger.exit("NIOlcLogicalConfigurationService", "deleteVolumes");
		iouEscrow.close(configResults);
		helper.release();
		return new NIConfigResult[]
		{(NIConfigResult)iouEscrow.issueIou()};

	}

	/**
	 * Modifies volumes.
	 */
	public NIConfigResult[] modifyVolumes(NIVolume[] modifyVolumes) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException
	{
		
		// Replaces stored volumes with the given objects. The first pass loads each volume's LSS
		// and volume set and confirms the set holds the volume. The second checks each alias whose
		// base volume ID changes: the new base must be in the same LSS group, in the same LSS for
		// a single-CU alias, and present in the database. A volume that passes is swapped into the
		// set. The write phase rewrites only the volume sets.
		NIOlcLogger.enter("NIOlcLogicalConfigurationService", "modifyVolumes");
		boolean bCommit = true;
		NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
		NIConfigResult[] configResults = new NIConfigResult[modifyVolumes.length];
		
		// The ESS comes from the first volume's ID.
		NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(((NIVolumeID)modifyVolumes[0].getID()).getESS());
		if (helper == null) 
		{
			for (int i = 0; i < configResults.length; i++) 
			{
				configResults[i] = c.failConfig(modifyVolumes[i].getID(), -1099689979L);
			}
			iouEscrow.close(configResults);
			
			return new NIConfigResult[] {(NIConfigResult)iouEscrow.issueIou()};
		}
		// Referential constraints stay disabled until after the commit.
		helper.setConstraints("SET CONSTRAINTS ALL DISABLED");
		HashMap lssMap = new HashMap();
		HashMap volMap = new HashMap();
		HashMap VolumeSetMap = new HashMap();
		List results = new ArrayList();
	
		NILSSImpl lss = null;		
		NIVolumeImpl volume = null;
		NIVolumeID volumeID = null;
		NILSSID lssID = null;
		NILSSVolumeSetImpl lssVolumeSet = null;
		NIVolumeImpl mVol = null;
		NIVolumeID mVolID = null;

			
		
		
		for (int i = 0; i < modifyVolumes.length; i++) {
				mVol = (NIVolumeImpl)modifyVolumes[i];
				mVolID = (NIVolumeID)mVol.getID();
				lssID = mVolID.getLSS();

				if (!lssMap.containsKey(lssID)) {
					results = helper.getLogicalSubsystemsByID(new NILSSID[] {lssID});
					if (results.size() == 0) {
						configResults[i] = (NIConfigCreatedResult)c.failConfig(mVolID,
								2L);
						continue;
					}
					lss = (NILSSImpl) results.get(0);
					lssVolumeSet = helper.getLSSVolumeSet(lssID);
					lssMap.put(lssID,lss);
					VolumeSetMap.put(lssID,lssVolumeSet);
					
				}
				
				if (VolumeSetMap.containsKey(lssID)) {
					lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
					if (!lssVolumeSet.containsVolume(mVolID)) {
						configResults[i] = (NIConfigCreatedResult)c.failConfig(mVolID,
								2L);	
						continue;
					}
					volume = lssVolumeSet.getVolume(mVolID);	
					volMap.put(mVolID, volume);
				}
				
				// Registers the stored volume with its request index; the second pass maps that
				// index back to the request.
				lssVolumeSet.addVolume(volume, i, false);
		}

		results.clear();

		Iterator iter_l = lssMap.keySet().iterator();
		while (iter_l.hasNext()) {
			lssID = (NILSSID) iter_l.next();
			lss = (NILSSImpl) lssMap.get(lssID);
			lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
			Iterator iter_v = lssVolumeSet.getNewVolumesIterator();
			while (iter_v.hasNext()) {
				volume = (NIVolumeImpl) iter_v.next();
				volumeID = (NIVolumeID) volume.getID();
				int index = lssVolumeSet.getVolumeIndex(volume);
				// mVol is the requested replacement and volume the stored one; the index links the
				// two.
				mVol = (NIVolumeImpl) modifyVolumes[index];
				mVolID = (NIVolumeID) mVol.getID();
				if (configResults[index] != null) {
					continue;
				}
				// A different base volume has to be valid for the alias
				if (mVol.isAlias() && mVol.getOriginalBaseVolumeID() != null && !mVol.getOriginalBaseVolumeID().equals(volume.getOriginalBaseVolumeID())) {
					if (mVol.getOriginalBaseVolumeID().getLSS().getLSSGroupID() != mVolID.getLSS().getLSSGroupID()) {
						configResults[index] = c.failConfig(mVolID, 2L);
						continue;
					}
					// Single-CU aliases need their base volume in the same LSS
					if (mVol.getVolumeType() instanceof NIVolumeTypeCKDSingleCuAlias
							&& !mVol.getOriginalBaseVolumeID().getLSS().equals(mVolID.getLSS())) {
						configResults[index] = c.failConfig(mVolID, 2L);
						continue;
					}
					// Check whether the base volume exists
					if (((ArrayList) helper.getVolumesByID(new NIVolumeID[] {mVol.getOriginalBaseVolumeID()})).isEmpty()) {
						configResults[index] = c.failConfig(mVolID, -1101835245L);
						continue;
					}
				}
				configResults[index] = (NIConfigCreatedResult)c.handleConfig(mVolID, true);
				// Only successful volumes are replaced; failed ones stay as loaded and are written
				// back unchanged with their set.
				lssVolumeSet.replaceVolume(mVol);
			}
		}
			
			
			
			
		bCommit = true;
		helper.beginXA();
		iter_l = VolumeSetMap.keySet().iterator();
		while (iter_l.hasNext()) {
			lssID = (NILSSID) iter_l.next();
			lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
			helper.modifyLSSVolumeSet(lssID,lssVolumeSet);
		}

		bCommit = bCommit ? helper.commitXA() : helper.cancelXA();
		if (bCommit) {
			NIOlcEventProcessor.processEvents(alEventsHolder);
		}
		alEventsHolder.clear();
		
		helper.setConstraints("SET CONSTRAINTS ALL ENABLED");
		lssMap.clear();
		lssMap = null;
		VolumeSetMap.clear();
		VolumeSetMap = null;
		NIOlcLogger.exit("NIOlcLogicalConfigurationService", "modifyVolumes");
		iouEscrow.close(configResults);
		helper.release();
		return new NIConfigResult[]
		{(NIConfigResult)iouEscrow.issueIou()};
	}
	

	public NIConfigCreatedResult createLogicalSubsystem(NILSS lss)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException
	{
		// Creates one LSS inside a transaction through _createLSS, which also creates or updates
		// its address group; the object passed in is the one inserted.
		NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createLogicalSubsystem");
		
		boolean bCommit = true;
		NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);
		NILSSImpl newLSS= (NILSSImpl)lss;
		NILSSID lssID = (NILSSID)newLSS.getID();
		NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(lssID.getESS());
		if (helper == null) 
		{
			return (NIConfigCreatedResult)c.failConfig(lssID, iouEscrow,
					-1099689979L);
		}
		
		bCommit = true;
		helper.beginXA();
		// Any refusal by _createLSS cancels the transaction, and the events it may have queued are
		// cleared without being processed.
		bCommit = bCommit & _createLSS(helper,newLSS);
		bCommit = bCommit ? helper.commitXA() : helper.cancelXA();
		if (bCommit) {
			NIOlcEventProcessor.processEvents(alEventsHolder);
		}
		alEventsHolder.clear();
		NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createLogicalSubsystem");
		helper.release();
		return (NIConfigCreatedResult) c.handleConfig(lssID, iouEscrow, bCommit);
	}


	/**
	 * Result class objects loaded by name on first use in the methods below and reused afterwards;
	 * the LSS, volume group and extent usage methods pass them to getRealIouEscrow.
	 */
	static Class configCreatedResultClass;
	static Class configResultClass;
	static Class extentUsageResultClass;

	/** Loads a class by name for the class fields above. */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class becomes a NoClassDefFoundError, an unchecked error, so callers need
			// no catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Deletes each LSS in its own transaction through _deleteLSS, which refuses an LSS with
	 * configured devices and lowers or deletes its address group. A missing LSS fails with a code
	 * and starts no transaction.
	 */
	public NIConfigResult[] deleteLogicalSubsystems(NILSSID[] lssids)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"deleteLogicalSubsystems");

		if (configResultClass == null) {
			configResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIConfigResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(configResultClass);
		NIConfigResult[] configResults = new NIConfigResult[lssids.length];
		// The helper from the first ID's ESS serves all IDs.
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(lssids[0].getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			for (int i = 0; i < configResults.length; i++) {
				configResults[i] = c.failConfig(lssids[i], -1099689979L);
			}
			escrow.close(configResults);
			return new NIConfigResult[] { (NIConfigResult) escrow.issueIou() };
		}

		for (int nL = 0; nL < lssids.length; ++nL) {
			boolean done = true;
			List lssLst = dbHelper
					.getLogicalSubsystemsByID(new NILSSID[] { lssids[nL] });
			if (lssLst.size() == 0) {
				configResults[nL] = c.failConfig(lssids[nL], -1101769471L);
			} else {
				NILSS lss2del = (NILSS) lssLst.get(0);
				dbHelper.beginXA();
				// _deleteLSS queues the LSS and address group events; they are processed only
				// after a successful commit and are cleared either way.
				done = (done & _deleteLSS(dbHelper, lss2del));
				done = (done & (done ? dbHelper.commitXA() : dbHelper
						.cancelXA()));
				if (done)
					NIOlcEventProcessor.processEvents(alEventsHolder);
				alEventsHolder.clear();
				configResults[nL] = c.handleConfig(lss2del.getID(), done);
			}
		}
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"deleteLogicalSubsystems");
		escrow.close(configResults);
		dbHelper.release();
		return new NIConfigResult[] { (NIConfigResult) escrow.issueIou() };
	}

	/**
	 * Replaces each existing LSS with the given object in its own transaction, queuing a changed
	 * event built from the stored and new versions. A missing LSS reports failure.
	 */
	public NIConfigResult[] modifyLogicalSubsystems(NILSS[] lssLst)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"modifyLogicalSubsystems");

		if (configResultClass == null) {
			configResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIConfigResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(configResultClass);
		NIConfigResult[] configResults = new NIConfigResult[lssLst.length];
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(lssLst[0].getID().getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			for (int i = 0; i < configResults.length; i++) {
				configResults[i] = c.failConfig(lssLst[i].getID(),
						-1099689979L);
			}
			escrow.close(configResults);
			return new NIConfigResult[] { (NIConfigResult) escrow.issueIou() };
		}

		for (int nL = 0; nL < lssLst.length; ++nL) {
			// done starts false, so an LSS that is not found reports failure and has no events
			// processed.
			boolean done = false;
			dbHelper.beginXA();
			List existingLst = dbHelper
					.getLogicalSubsystemsByID(new NILSSID[] { (NILSSID) lssLst[nL]
							.getID() });
			if (existingLst.size() > 0) {
				NILSS existingLss = (NILSS) existingLst.get(0);
				// The given object is written as is; existingLss serves only the event.
				done = dbHelper.modifyLSS(lssLst[nL]);
				alEventsHolder.add(new NILSSChangedEventImpl(existingLss, lssLst[nL]));
				done = (done & (done ? dbHelper.commitXA() : dbHelper
						.cancelXA()));
			}
			if (done)
				NIOlcEventProcessor.processEvents(alEventsHolder);
			alEventsHolder.clear();
			configResults[nL] = c.handleConfig(lssLst[nL].getID(), done);
		}
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"modifyLogicalSubsystems");
		escrow.close(configResults);
		dbHelper.release();
		return new NIConfigResult[] { (NIConfigResult) escrow.issueIou() };
	}

	/**
	 * Creates a volume group with the lowest free number for the ESS and inserts it only when
	 * _checkVolumeGroup accepts its type and volumes. No transaction is used. The created event is
	 * queued either way but processed only after a successful insert.
	 */
	public NIConfigCreatedResult createVolumeGroup(NIVolumeGroup group)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"createVolumeGroup");

		if (configCreatedResultClass == null) {
			configCreatedResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(configCreatedResultClass);
		NIVolumeGroupImpl nivg = (NIVolumeGroupImpl) group;
		NIESSID essId = ((NIVolumeGroupID) nivg.getID()).getESS();
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(essId);
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			return (NIConfigCreatedResult) c.failConfig(nivg.getID(), escrow,
					-1099689979L);
		} else {
			boolean done = false;
			int volumeGroupNumber = _generateVolumeGroupNumber(dbHelper, essId);
			if (volumeGroupNumber == -1) {
				dbHelper.release();
				return (NIConfigCreatedResult) c.failConfig(nivg.getID(),
						escrow, 1L);
			}
			NIVolumeGroupID id = new NIVolumeGroupID(essId, volumeGroupNumber);
			// The ID is set on the caller's object before the check, so _checkVolumeGroup sees the
			// generated number when it refuses numbers 10, 20 and 30.
			nivg.setID(id);

			done = _checkVolumeGroup(dbHelper, nivg);
			// The insert runs only when the check passes, and done then takes the insert's result.
			if (done)
				done = dbHelper.insertVolumeGroup(nivg);
			alEventsHolder.add(new NIVolumeGroupCreatedEventImpl(nivg));
			if (done)
				NIOlcEventProcessor.processEvents(alEventsHolder);
			alEventsHolder.clear();
			NIOlcLogger.exit("NIOlcLogicalConfigurationService",
					"createVolumeGroup");
			dbHelper.release();
			return (NIConfigCreatedResult) c.handleConfig(id, escrow, done);
		}
	}

	/**
	 * Deletes a volume group that is not reserved, exists and still passes _checkVolumeGroup, then
	 * clears the group reference on SCSI host ports of the ESS that named it. Reserved numbers
	 * return failure before any helper is obtained.
	 */
	public NIConfigResult deleteVolumeGroup(NIVolumeGroupID vgid)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"deleteVolumeGroup");

		if (configResultClass == null) {
			configResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIConfigResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(configResultClass);
		boolean done = false;
		// volume groups 10, 20 and 30 are reserved and never deleted
		if (vgid.getVolumeGroupNumber() == VOLUME_GROUP_ALLCKD
				|| vgid.getVolumeGroupNumber() == VOLUME_GROUP_ALLFB512
				|| vgid.getVolumeGroupNumber() == VOLUME_GROUP_ALLFB520)
			done = false;
		else {
			NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
					.getDatabaseHelper(vgid.getESS());
			boolean dbOK = (dbHelper != null);
			if (!dbOK) {
				return c.failConfig(vgid, escrow, -1099689979L);
			}
			ArrayList alTemp = (ArrayList) dbHelper
					.getVolumeGroupsByID(new NIVolumeGroupID[] { vgid });
			// A missing group leaves done false; the helper is still released below.
			if (alTemp.size() == 0) {
				done = false;
			} else {
				NIVolumeGroup vg = (NIVolumeGroup) alTemp.get(0);
				// The stored group is checked before deletion, so a group holding a volume of a
				// type its group type does not allow is not deleted.
				done = _checkVolumeGroup(dbHelper, vg);
				if (done)
					done = dbHelper.deleteVolumeGroup(vgid);

				// Once the group is deleted, clear the group reference on every SCSI host port of
				// this ESS that still names it.
				List scsiPortLst = dbHelper.getScsiHostPortsByESS(vg.getID()
						.getESS());
				// Ports are cleared only when done, since a group that was not deleted stays valid
				// for them.
				for (int nP = 0; nP < scsiPortLst.size(); ++nP) {
					NISCSIHostPort port = (NISCSIHostPort) scsiPortLst.get(nP);
					if (done && port.getVolumeGroup() != null
							&& port.getVolumeGroup().equals(vgid)) {
						port.setVolumeGroup(null);
						dbHelper.modifySCSIHostPort(port);
					}
				}

				// The event is queued in both cases but processed only when done.
				alEventsHolder.add(new NIVolumeGroupDeletedEventImpl(vg));
				if (done)
					NIOlcEventProcessor.processEvents(alEventsHolder);
				alEventsHolder.clear();
			}
			dbHelper.release();
		}
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"deleteVolumeGroup");
		return c.handleConfig(vgid, escrow, done);
	}

	/**
	 * Replaces a volume group after _checkVolumeGroup accepts the new version, so a change that
	 * adds a volume of a disallowed type or data type is refused. The stored group must exist,
	 * since its first row supplies the old version for the changed event.
	 */
	public NIConfigResult modifyVolumeGroup(NIVolumeGroup vg)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"modifyVolumeGroup");

		if (configResultClass == null) {
			configResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIConfigResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(configResultClass);
		boolean done = false;
		Object event = null;
		NIVolumeGroupID vgid = (NIVolumeGroupID) vg.getID();

		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(vgid.getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			return c.failConfig(vgid, escrow, -1099689979L);
		} else {
			NIVolumeGroupImpl oldVg = (NIVolumeGroupImpl) dbHelper
					.getVolumeGroupsByID(new NIVolumeGroupID[] { (NIVolumeGroupID) vg
							.getID() }).get(0);
			done = _checkVolumeGroup(dbHelper, vg);
			if (done)
				done = dbHelper.modifyVolumeGroup(vg);
			alEventsHolder.add(new NIVolumeGroupChangedEventImpl(oldVg, vg));
			if (done)
				NIOlcEventProcessor.processEvents(alEventsHolder);
			alEventsHolder.clear();
			NIOlcLogger.exit("NIOlcLogicalConfigurationService",
					"modifyVolumeGroup");
			dbHelper.release();
			return c.handleConfig(vgid, escrow, done);
		}
	}

	/**
	 * Reports a rank's configuration state, data state, total and used extents, pool and extent
	 * type. The rank must exist, as the first row is used, and the extent counts are narrowed to
	 * int.
	 */
	public NIExtentUsageResult queryExtentUsage(NIRankID rankID)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"queryExtentUsage");

		if (extentUsageResultClass == null) {
			extentUsageResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIExtentUsageResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(extentUsageResultClass);
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(rankID.getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			escrow.close(new NIExtentUsageResultImpl(false,
					-1099689979L, 0, 0, 0, 0,
					null, null, null, 0));
			return (NIExtentUsageResult) escrow.issueIou();
		}
		NIRankImpl rank = (NIRankImpl) dbHelper
				.getRanksByID(new NIRankID[] { rankID }).get(0);
		escrow.close(new NIExtentUsageResultImpl(true, 0L, rank
				.getConfigurationState(), rank.getDataState(), (int) rank
				.getNumExtents(), (int) rank.getNumUsedExtents(), rank
				.getExtentPoolID(), rankID, rank.getExtentType(), 0));
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"queryExtentUsage");
		dbHelper.release();
		return (NIExtentUsageResult) escrow.issueIou();
	}

	/**
	 * Array variant: one result per rank ID, in order, all closed together into one escrow and
	 * returned as a one-element array holding the IOU.
	 */
	public NIExtentUsageResult[] queryExtentUsage(NIRankID[] rankIDLst)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"queryExtentUsage(rankID[])");

		if (extentUsageResultClass == null) {
			extentUsageResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIExtentUsageResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(extentUsageResultClass);
		NIExtentUsageResultImpl[] resultsLst = new NIExtentUsageResultImpl[rankIDLst.length];
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(rankIDLst[0].getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			for (int nR = 0; nR < rankIDLst.length; ++nR) {
				resultsLst[nR] = new NIExtentUsageResultImpl(false,
						-1099689979L, 0, 0, 0,
						0, null, null, null, 0);
			}
			escrow.close(resultsLst);
			return new NIExtentUsageResult[] { (NIExtentUsageResult) escrow
					.issueIou() };
		}
		for (int index = 0; index < rankIDLst.length; index++) {
			// Each rank must exist, as the first row of its lookup is used.
			NIRankImpl rank = (NIRankImpl) dbHelper
					.getRanksByID(new NIRankID[] { rankIDLst[index] }).get(0);
			resultsLst[index] = new NIExtentUsageResultImpl(true, 0L, rank
					.getConfigurationState(), rank.getDataState(), (int) rank
					.getNumExtents(), (int) rank.getNumUsedExtents(), rank
					.getExtentPoolID(), rankIDLst[index], rank.getExtentType(), 0);
		}
		escrow.close(resultsLst);
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"queryExtentUsage(rankID[])");
		dbHelper.release();
		return new NIExtentUsageResult[] { (NIExtentUsageResult) escrow
				.issueIou() };
	}

    /**
     * Query the Extent Pool to determine the current state of Extent Availability.
     *
     * @param extentPoolID Extent Pool to query
     *
     * @return NIExtentAvailabilityResult the result for the query (includes more detail in case of
     * an error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIExtentAvailabilityResult queryExtentAvailability(final NIExtentPoolID extentPoolID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {

        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "queryExtentAvailability");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIExtentAvailabilityResult.class);

        NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon.getDatabaseHelper(extentPoolID.getESS());
        if (dbHelper == null) {
            escrow.close(
                new NIExtentAvailabilityResultImpl(false,
                                                   -1099689979L,
                                                   null, false, 0.0F, 0.0F, 0, 0.0F, 100.0F, 0, 0,
                                                   0, 0, 0));
            NIExtentAvailabilityResult result = (NIExtentAvailabilityResult)escrow.issueIou();
            return result;
        }

        List epList = dbHelper.getExtentPoolsByID(new NIExtentPoolID[] { extentPoolID });
        // A missing pool fails with its own code and releases the helper.
        if (epList.size() <= 0) {
            escrow.close(
                new NIExtentAvailabilityResultImpl(false,
                                                   -1101901038L,
                                                   null, false, 0.0F, 0.0F, 0, 0.0F, 100.0F, 0, 0,
                                                   0, 0, 0));
            dbHelper.release();
            NIExtentAvailabilityResult result = (NIExtentAvailabilityResult)escrow.issueIou();
            return result;
        }

        NIExtentPoolImpl nIExtentPool = (NIExtentPoolImpl)epList.get(0);
        // Worked example: a pool of 1000 extents with the limit enabled and getExtentLimit()
        // returning 0.8 gives numConfigured 800. A state-3 rank with 300 extents and 100 used
        // blocks 200, and with 150 used on the other ranks numUsed is 250. The cap 1000 - 200 =
        // 800 leaves 800, so 550 are available: 25 percent used and 55 percent available.
        int numUsed = 0;
        int blockedExtent = 0;
        int numExtentAvailable = 0;
        int i = 0;
        int numConfigured = 0;
        // Ranks are read from the database by pool, so used and blocked counts come from the
        // ranks, not from the pool's own counters.
        List rankList = dbHelper.getRanksByExtentPool(extentPoolID);
        int rLen = rankList.size();

        for (i = 0; i < rLen; i++) {
            NIRankImpl rank = (NIRankImpl)rankList.get(i);
            // free extents of configured ranks are counted as blocked
            if (rank.getConfigurationState() == 3) {
                blockedExtent += rank.getNumExtents() - rank.getNumUsedExtents();
            }

            // Used extents of every rank count, including ranks in state 3.
            numUsed += rank.getNumUsedExtents();
        }

        // Without an enabled limit the factor is 1, so every pool extent counts as configured
        // before blocked extents are subtracted.
        numConfigured = (int)((float)nIExtentPool.getNumExtents()
                * (nIExtentPool.isExtentLimitEnabled() ? nIExtentPool.getExtentLimit() : 1.0F));
        if (numConfigured
            > nIExtentPool.getNumExtents() - blockedExtent) { // can't consume blocked extents
            numConfigured = (int)nIExtentPool.getNumExtents() - blockedExtent;
        }

        // A zero or negative difference leaves availability at 0 rather than letting it go
        // negative.
        if (numConfigured - numUsed > 0) {
            numExtentAvailable = numConfigured - numUsed;
        }

        float percentExtentUsed = 0.0F;
        float percentExtentAvailable = 0.0F;
        // An empty pool reports 0 percent for both values, and the division is never reached.
        if (nIExtentPool.getNumExtents() > 0L) {
            if (numUsed > 0) {
                percentExtentUsed =
                    (float)numUsed / (float)nIExtentPool.getNumExtents()
                    * 100.F;
            }

            if (numExtentAvailable > 0) {
                percentExtentAvailable =
                    (float)numExtentAvailable / (float)nIExtentPool.getNumExtents()
                    * 100.F;
            }
        }

        NIExtentAvailabilityResultImpl nIExtentAvailabilityResult =
            new NIExtentAvailabilityResultImpl(true, 0L, (NIExtentPoolID)nIExtentPool.getID(),
                                               nIExtentPool.isExtentLimitEnabled(),
                                               nIExtentPool.getExtentLimit(),
                                               nIExtentPool.getExtentThreshold(),
                                               2, percentExtentUsed,
                                               percentExtentAvailable,
                                               (int)nIExtentPool.getNumExtents(), numConfigured,
                                               numUsed, blockedExtent, numExtentAvailable);

        escrow.close(nIExtentAvailabilityResult);
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "queryExtentAvailability");
        dbHelper.release();
        NIExtentAvailabilityResult result = (NIExtentAvailabilityResult)escrow.issueIou();
        return result;
    }

    /**
     * Query the volumes to determine the Extent Summary for the represented data.
     *
     * @param volumeID identifies volumes to query.
     *
     * @return NIExtentSummaryResult the result for the query. NIExtentSummaryResult[] has a single
     * result which represents the aggregate for the volumes specified. The operation will not dig
     * into the volumes constituent extents. Intent is to describe the states of the volume as a
     * summary of the extents which it represents. Only one summary result is generated.
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIExtentSummaryResult[] queryExtentSummary(final NIVolumeID[] volumeID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        // Builds one summary per volume. FB base and FB map volumes convert their capacity as
        // blocks and every other volume type as cylinders; the same extent count fills both count
        // fields. Each volume must exist, as the first row of its lookup is used. All summaries
        // are closed into one escrow, and a single IOU is returned in a one-element array.
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "queryExtentSummary");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIExtentSummaryResult.class);

        NIExtentSummaryResultImpl[] nIExtentSummaryResults =
            new NIExtentSummaryResultImpl[volumeID.length];

        // check the fully set database to see if we have something
        NIOlcDatabaseSchemaHelper dbHelper =
            NIOlcCommon.getDatabaseHelper(volumeID[0].getLSS().getESS());
        if (dbHelper == null) {
            for (int iter1 = 0; iter1 < volumeID.length; iter1++) {
                nIExtentSummaryResults[iter1] =
                    new NIExtentSummaryResultImpl(false,
                                                  -1099689979L,
                                                  null, null, 0,
                                                  0, 0L, 0L,
                                                  0L);
            }
        } else {
            for (int iter1 = 0; iter1 < volumeID.length; iter1++) {
                NIVolumeID myVolumeID = volumeID[iter1];

                NIVolumeImpl volume =
                    (NIVolumeImpl)dbHelper.getVolumesByID(new NIVolumeID[] { myVolumeID }).get(0);

                // Assume a 1:1 relationship for reported Extent Type to Volume Type.
                int blocks = 0;
                NIExtentType extentType = null;

                if ((volume.getVolumeType() instanceof NIVolumeTypeFixedBlockBase)
                    || (volume.getVolumeType() instanceof NIVolumeTypeFixedBlockMap)) {
                    // FB
                    extentType = NIExtentTypeFB.Option;
                    // A 2,097,152-block FB volume reports 1 extent; a 3340-cylinder CKD volume
                    // reports 4.
                    blocks = _blocksToExtents(volume.getCapacity());
                } else {
                    // ckd
                    extentType = NIExtentTypeCKD.Option;
                    blocks = _cylindersToExtents(volume.getCapacity());
                }

                nIExtentSummaryResults[iter1] =
                    new NIExtentSummaryResultImpl(true, 0L, myVolumeID,
                                                  extentType, volume.getDataState(),
                                                  volume.getConfigState(), blocks, blocks,
                                                  0L);
            }

            // The helper is released only in the branch that obtained it.
            dbHelper.release();
        }

        escrow.close(nIExtentSummaryResults);

        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "queryExtentSummary");
        NIExtentSummaryResult result = (NIExtentSummaryResult)escrow.issueIou();
        NIExtentSummaryResult[] results = new NIExtentSummaryResult[1];
        results[0] = result;
        return results;
    }

    /**
     * Query the volumes on the specified Rank.
     *
     * @param rankID ID of the rank to query.
     *
     * @return NIConfigQueryResult the result for the query (includes more detail in case of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIConfigQueryResult queryVolumes(final NIRankID rankID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        // Lists the IDs of volumes holding extents on a rank, taken from the keys of the rank's
        // volume map that createVolumes fills. A missing rank yields an empty list.
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "queryVolumes");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);

        NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon.getDatabaseHelper(rankID.getESS());
        if (dbHelper == null) {
            return c.handleFailedQuery(-1099689979L, escrow);
        }

        // Construct the response
        List rankList = dbHelper.getRanksByID(new NIRankID[] { rankID });

        ArrayList volumeList = new ArrayList();
        if (rankList.size() != 0) // rank found
        {
            NIRankImpl rank = (NIRankImpl)rankList.get(0);
            // The list is a copy of the keys, so later changes to the rank's map do not alter it.
            volumeList = new ArrayList(rank.getVolumeMap().keySet());
        }

        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "queryVolumes");
        dbHelper.release();
        return c.handleQuery(volumeList, escrow);
    }

    /**
     * Query for the status of feature keys at the specified ESS.
     *
     * @param ESSID ESS to query for feature key information.
     *
     * @return NIQueryLICFeatureKeysResult retrieved information from the query operation.
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIQueryLICFeatureKeysResult queryFeatureKeys(final NIESSID ESSID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        // Reports only the ESS's machine signature and leaves the second field null. The ESS row
        // must exist, because the first element of the lookup is used.
        NIEscrow escrow = null;
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "queryFeatureKeys");
        escrow = NIEscrowFactory.getRealIouEscrow(NIQueryLICFeatureKeysResult.class);
        NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon.getDatabaseHelper(ESSID);
        if (dbHelper == null) {
            escrow.close(
                new NIQueryLICFeatureKeysResultImpl(null, null, false,
                                                    -1099689979));
            NIQueryLICFeatureKeysResult result =
                (NIQueryLICFeatureKeysResult)escrow.issueIou();
            return result;
        }

        // Construct the response
        List essList = dbHelper.getEssByID(new NIESSID[] { ESSID });
        NIESSImpl myESS = (NIESSImpl)essList.get(0);
        String machineSignature = myESS.getMachineSignature();
        NIQueryLICFeatureKeysResultImpl nIQueryLICFeatureKeysResult =
            new NIQueryLICFeatureKeysResultImpl(machineSignature, null, true,
                                                0);

        escrow.close(nIQueryLICFeatureKeysResult);
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "queryFeatureKeys");
        dbHelper.release();
        NIQueryLICFeatureKeysResult result = (NIQueryLICFeatureKeysResult)escrow.issueIou();
        return result;
    }

    /**
     * Removes the rank from configuration. Not supported by the OLC.
     *
     * @param rankID ID of the rank to be released.
     *
     * @return NIConfigResult the result for the query (includes more detail in case of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIConfigResult releaseRank(final NIRankID rankID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Retrieve pinned track data and timestamp. Not supported by the OLC.
     *
     * @param nIVolumeID To retrieve.
     * @param bufferSize of the array that can be allocated to hold retrieved data.
     * @param marker for re-driven operation to retrieve additional pinned data.
     *
     * @return PinnedTrackDataResult the result for the logical volume (includes more detail in case
     * of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIPinnedTrackDataResult queryPinnedTracks(
        final NIVolumeID nIVolumeID, final int bufferSize, final int marker)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Query the Volume Group to retrieve information on Volume Group Usage. Not supported by the
     * OLC.
     *
     * @param volumeGroupID to retrieve.
     * @param marker for re-driven operation to retrieve additional data
     * @param bufferSize of maximum elements to attempt to return in the result.
     *
     * @return VolumeGroupUsageResult the result for the query (includes more detail in case of
     * error)
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIVolumeGroupUsageResult queryVolumeGroupUsage(
        final NIVolumeGroupID volumeGroupID, final int marker, final int bufferSize)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Query the FB Volume Layer to determine its Format progress. Not supported by the OLC.
     *
     * @param ESSID ESS identifier of impact.
     *
     * @return NIConfigResult the result for the query (includes more detail in case of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIConfigResult getFBVolumeFormatStatus(final NIESSID ESSID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Retrieve on demand volume map information for the specified volumeGroupID. Not supported by
     * the OLC.
     *
     * @param volumeGroupID to retrieve volume map information.
     *
     * @return VolumeMapQueryResult contains a list of volume map id (LSS-ID) and device address
     * pairs.
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIVolumeMapQueryResult getVolumeMap(final NIVolumeGroupID volumeGroupID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Install the designated feature key. Not supported by the OLC.
     *
     * @param ESSID ESS to install the feature key on.
     * @param featureKeyMnemonic the feature key to install.
     *
     * @return NIConfigResult the result for the query (includes more detail in case of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIConfigResult installFeatureKey(
        final NIESSID ESSID, String featureKeyMnemonic)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException();
    }

    /**
     * Retrieve the List of Serial Number Information. Not supported by the OLC.
     *
     * @param LSSID ID of the lss to query for Volume Serial Numbers.
     *
     * @return QueryVolumeSerialResult contains a list of LogicalVolumeSerial(s)
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIQueryVolumeSerialResult queryVolumeSerial(final NILSSID LSSID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Retrieve the List of Rank Extents for the specified volume. Not supported by the OLC.
     *
     * @param volumeID ID of the volume to query for rank extents.
     *
     * @return QueryRankExtentsResult contains a list of LogicalRankExtent(s)
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIQueryRankExtentsResult queryRankExtents(final NIVolumeID volumeID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
}
