package com.ibm.storage.ess.ni.olc.services;
import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIOfflineLicensedFunction;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.constants.NIConfigurationConstants;
import com.ibm.storage.ess.ni.event.extensions.NIAddressGroupChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIAddressGroupCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIAddressGroupDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NILSSCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NILSSDeletedEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NILICFeatureBaseCapacity;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorage;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorageCKDOnly;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorageFBCKD;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorageFBOnly;
import com.ibm.storage.ess.ni.resource.NIAddressGroupImpl;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NILSSVolumeSetImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NIOlcLogicalConfigurationService implements the behavior of a logical configuration service.
 */

public final class NIOlcLogicalConfigurationService implements  NILogicalConfigurationService {

    private static final int LOGICAL_VOLUMES_PER_LSS  = 4096;
    public static final int FIRST_AVAIL_VOL_GROUP_NUM_2107 = 0;
    public static final int FIRST_AVAIL_VOL_GROUP_NUM_1750 = 11;
    public static final int VOLUME_GROUP_ALLCKD = 10;
    public static final int VOLUME_GROUP_ALLFB512 = 20;
    public static final int VOLUME_GROUP_ALLFB520 = 30;

    private static final NIOlcCommon c = NIOlcCommon.c;
    private static final String CLASS_NAME = "NIOlcLogicalConfigurationService";
    
    /**
     * Events queued by the helpers below, in the order their changes were made.
     */
    private ArrayList alEventsHolder = new ArrayList();
  
    // Figure out the lowest array number on an ess that is available
    private int _generateArrayNumber(NIOlcDatabaseSchemaHelper badillos, NIESSID essID) {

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

    private int _generateRankNumber(NIOlcDatabaseSchemaHelper badillos, NIESSID essID) {
	
        ArrayList currentRanks = (ArrayList)badillos.getRanksByESS(essID);
        List allRankNums = new ArrayList(); // to hold all the numbers
        int count = 0;  // the eventual result

        for(int i = 0; i < currentRanks.size(); i++) {
            NIRankID rankID = (NIRankID)(((NIRank)currentRanks.get(i)).getID());
	    allRankNums.add(new Integer(rankID.getRankNumber()));
        }

        // figure out the missing number
        while (allRankNums.contains(new Integer(count))) count++;
	// Returns -1 once numbers 0..79 are all taken.
	if (count >= 80)
	    count = -1;
        return count;
    } // _generateRankNumber
    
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

	// A value of -1 means no number is available; callers must check for it before building an ID.
	if (count >= 80)
	    count = -1;
	
	return count;

    } // _generateExtentPoolNumber

    private int _generateVolumeGroupNumber(NIOlcDatabaseSchemaHelper badillos, NIESSID essID) {
	
	int counter;
	// A 1750 starts searching at 11, any other type at 0. The result is the lowest unused number
	// from there.
	if (essID.getType().equals("1750")) {
	    counter = FIRST_AVAIL_VOL_GROUP_NUM_1750;
	}
	else {
	    counter = FIRST_AVAIL_VOL_GROUP_NUM_2107;
	}
	
        ArrayList currentVGs = (ArrayList)badillos.getVolumeGroupsByESS(essID);
        List allVGNums = new ArrayList(); // to hold all the numbers

        for(int i = 0; i < currentVGs.size(); i++) {
            NIVolumeGroupID vgID = (NIVolumeGroupID)(((NIVolumeGroup)currentVGs.get(i)).getID());
	    allVGNums.add(new Integer(vgID.getVolumeGroupNumber()));
        }

        // figure out the missing number
        while (allVGNums.contains(new Integer(counter))) counter++;

        return counter;
    } // _generateVolumeGroupNumber

    private boolean _deleteLSS(NIOlcDatabaseSchemaHelper badillos, NILSS nilss) {

        boolean result = true;

	// An LSS that still has configured devices is refused, and nothing is changed.
	if (nilss.getConfiguredDevices() > 0) {
	    return false;
	}
	else {
	    // The non-short-circuit & lets every later step run even after a database call reports
	    // failure. The events are queued either way.
	    result = result & badillos.deleteLSS(nilss);
	    alEventsHolder.add(new NILSSDeletedEventImpl(nilss));

            // change the address group, too
	    List list = new ArrayList();
	    list.add(nilss.getAddressGroupID());
	    List addrGroupList = (ArrayList)badillos.getAddressGroupsByID((NIAddressGroupID[])list.toArray(new NIAddressGroupID[0]));
	    NIAddressGroupImpl oldAddrGroup = (NIAddressGroupImpl)addrGroupList.get(0);
	    // The change is made on a clone, so the changed event carries both the unmodified and the
	    // updated address group.
	    NIAddressGroupImpl newAddrGroup = (NIAddressGroupImpl)oldAddrGroup.clone();

	    // Removing the group's last LSS deletes the address group itself instead of leaving it
	    // with a zero count.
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
	String lssHexStr = Integer.toHexString(lssNumberAndRank);
	if (lssHexStr.length() == 3) {
	    // pad to four hex digits
	    lssHexStr = "0" + lssHexStr;
	}
	// Takes the top byte of a four-hex-digit value. For example, 0x1A05 gives 0x1A = 26, and
	// 0x305, padded to "0305", gives 3.
	int lssNum = Integer.parseInt(lssHexStr.substring(0,2), 16);
	return lssNum;
    }

    // given an array site and DA pair, what raid-5 arrays are on them
    private ArrayList _getRaid5ArrayOnDAPair(NIOlcDatabaseSchemaHelper badillos, NIArraySiteImpl arraySite) {
        int DAId = arraySite.getDeviceAdapterPair();
	int arrayDiskType = arraySite.getDiskCapacity();
	NIESSID ess = (NIESSID)((NIArraySiteID)(arraySite.getID())).getESS();
	List raid5Arrays = (ArrayList)badillos.getArraysByESS(ess);
	NIArray iArray;

	//check each array on this ess
	ArrayList resultingArrays = new ArrayList();
	for (int i = 0; i < raid5Arrays.size(); i++) {
	    int numParity = 0;
	    int numSpares = 0;
	    iArray = (NIArray)raid5Arrays.get(i);
	    for (int j = 0; j < iArray.getArraySiteConfiguration().length; j++) {
                NIArraySiteConfiguration arraySiteConfig = (NIArraySiteConfiguration)(iArray.getArraySiteConfiguration()[j]);
                numParity = numParity + arraySiteConfig.getNumParity();
    	        numSpares = numSpares + arraySiteConfig.getNumSpares();
	    }

	    // Only arrays whose summed site configurations have exactly one parity and one spare
	    // count. They must also match the site's DA pair and disk capacity.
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
        int DAId = arraySite.getDeviceAdapterPair();
	int type = arraySite.getDiskCapacity();
	NIESSID ess = (NIESSID)((NIArraySiteID)(arraySite.getID())).getESS();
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
	// A mismatch is only logged; the free count still comes from the rank totals.
	if (totalExtIn != extPool.getNumExtents()) {
            NIOlcLogger.info( "Extents on Extent Pool and Rank don't match");
	}
	int totalFreeExt = (int)totalExtIn - (int)totalExtUsed;
	return totalFreeExt;
    }
    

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

    private int _blocksToExtents(long numBlocks) {
          // round up to units of 128 blocks, then to extents of 16384 such units
          long n, numExtents;
	  long numUnitsPerExt = 16384;
	     
          // 128 blocks per unit times 16384 units makes 2097152 blocks per extent. For example,
          // 2097153 blocks gives 16385 units, which rounds up to 2 extents.
          n = (numBlocks + 128 - 1) / 128;
	  numExtents = ( n + numUnitsPerExt - 1) / numUnitsPerExt;
	  // Negative block counts would give a negative result; they report 0 extents instead.
	  if (numExtents < 0) {
	      numExtents = 0;
	  }
          return (int) numExtents;
    }

    private boolean _checkLICFeatureLimits(NIRankImpl rank, NIESSID ess, NIOlcDatabaseSchemaHelper badillos) {
	boolean success = true;
	boolean baseCapacityInstalled= false;
	long fbLICLimitGB = -1;
	long ckdLICLimitGB = -1;
	long fbRankLimitBytes = 0;
	long ckdRankLimitBytes = 0;
	
	// get ESS and check the LICFeatureINfo
	List tempList = new ArrayList();
	tempList.add(ess);
	NIESSImpl iESS = (NIESSImpl)(badillos.getEssByID((NIESSID[]) tempList.toArray(new NIESSID[0])).get(0));
	
	// These are our current limits
	NIOfflineLicensedFunction[] offlineLic = iESS.getLicensedFunction();
	// With no licensed functions there is nothing to enforce, so any rank is allowed.
	if (offlineLic == null || offlineLic.length == 0) {
	    return true;
	}

	// how much array space we use
	long arraySpaceUsedBytes = 0;

        ArrayList arrays = (ArrayList)badillos.getArraysByID(rank.getArrayIDs());
	NIArrayImpl iArray;
	for (int j = 0; j < arrays.size(); j++) {
	    iArray = (NIArrayImpl)arrays.get(j);
	    // Array size is disk capacity times the DDM count of the first site configuration only.
	    int numDiskArrayPairs = (int)(iArray.getArraySiteConfiguration()[0]).getNumDDMs();
	    arraySpaceUsedBytes += (long)(iArray.getDiskCapacity() * numDiskArrayPairs);
        }

	for (int j = 0; j < offlineLic.length; j++) {
            if(offlineLic[j].getLICFeatureCapacityType() instanceof NILICFeatureBaseCapacity) {
	        baseCapacityInstalled = true;
	    }
	    NILICFeatureStorage storageType = offlineLic[j].getLICFeatureStorageType();
            if (storageType instanceof NILICFeatureStorageFBOnly
	        || storageType instanceof NILICFeatureStorageFBCKD) {
                // && binds tighter than ||, so the first matching feature always sets the limit,
                // and a later one replaces it only when its capacity is both smaller and nonzero.
                // FB+CKD features count toward both limits.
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
	// If no feature covers either extent type, the rank is allowed. If only the other type is
	// covered, the type-specific check below fails.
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
	            int numDiskArrayPairs = (int)(iArray.getArraySiteConfiguration()[0]).getNumDDMs();
	            fbRankLimitBytes += (long)(iArray.getDiskCapacity() * numDiskArrayPairs);
		}
	    }
	    else if (iRank.getExtentType() instanceof NIExtentTypeCKD){
		for (int k = 0; k < aRanksArrays.size(); k++) {
	            iArray = (NIArrayImpl)aRanksArrays.get(k);
	            int numDiskArrayPairs = (int)(iArray.getArraySiteConfiguration()[0]).getNumDDMs();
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
	    else if (arraySpaceUsedBytes + fbRankLimitBytes > ((long)fbLICLimitGB)*1000000L) {
		success &= false;
	    }
	}
	else if(rank.getExtentType() instanceof NIExtentTypeCKD) {
            // check ckd
	    if (ckdLICLimitGB == -1) {
		//no limits installed for CKD
		success &= false;
	    }
	    else if (arraySpaceUsedBytes + ckdRankLimitBytes > ((long)ckdLICLimitGB)*1000000L) {
		success &= false;
	    } 
	}
        // Without a base capacity feature the check fails even when every capacity limit is met. A
        // rank that is neither FB nor CKD skips the capacity checks but still needs it.
        success &= baseCapacityInstalled;
        NIOlcLogger.info( "checkLicCapacites completed success=" + success + " baseCapacityInstalled=" + baseCapacityInstalled);
	return success;
    } // _checkLICFeatureLimits

    private int _cylindersToExtents(long numCylinders) {

        // round up to whole extents of 1113 cylinders each
        long numExtents;
	long numCylindersPerExt = 1113;
	     
	// For example, 1113 cylinders gives 1 extent and 1114 gives 2. Negative inputs are clamped to
	// 0 below.
	numExtents = (numCylinders + numCylindersPerExt - 1) / numCylindersPerExt;
	if (numExtents < 0) {
	    numExtents = 0;
	}
        return (int) numExtents;
    }

    private int _extentsInArray(NIArray iArray, NIExtentType type) {

        NIArraySiteConfiguration[] siteConfigs = iArray.getArraySiteConfiguration();
	int extents = 0;
	
	int diskSizeInt = iArray.getDiskCapacity();
	// Only the first site configuration decides the column.
	int numParity = siteConfigs[0].getNumParity();
	int numSpares = siteConfigs[0].getNumSpares();
	int numDDM = siteConfigs[0].getNumDDMs();
	// Capacities within 10000 of 73000, 146000 or 300000 map to table rows 0, 1 and 2. For
	// example, 72000 gives row 0. Anything else gives -1, and the method then returns 0 extents.
	int dskIndex = Math.abs(diskSizeInt - 73000/*73GB*/) < 10000
		? 0
                       : Math.abs(diskSizeInt - 146000/*146 GB*/) < 10000
		    ? 1
                          : Math.abs(diskSizeInt - 300000/*300*/) < 10000 
			      ? 2
                                  : -1;
	int raidIndex;
	int configIndex;
	NIESSID iESSID = (NIESSID)iArray.getID().getESS();

        // Only a 1750 with other than 8 DDMs uses column set 1. Every other type stays at 0.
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

	// Column choice: one parity selects 2 (one spare, set 0), 4 (one spare, set 1), 5 (no spare,
	// set 1) or 3. Otherwise it selects 0 (two spares, set 0), 6 (no spare, set 1) or 1.
	if (dskIndex != -1) {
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
	    
	    if (type instanceof NIExtentTypeCKD) { 
	        // Only "2107" uses the 2107 tables; any other ESS type reads the 1750 tables.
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

    private void _deleteVolumeFromVolumeGroups(NIVolumeID volID, List vgList) {
	NIVolumeGroupImpl iVG;
	NIVolumeGroupVolumeList volList;
	for (Iterator i = vgList.iterator(); i.hasNext(); ) { 
	    iVG = (NIVolumeGroupImpl)i.next();
	    volList = iVG.getVolumeGroupList();
	    // Lists are changed in place; nothing here writes to the database or queues an event.
	    if (volList.contains(volID)) {
		volList.remove(volID);
	    }
	}

    } 

    private boolean _createLSS(NIOlcDatabaseSchemaHelper badillos, NILSSImpl nilss) {
        boolean result = true;

        NILSSID lssID = (NILSSID)nilss.getID(); 
	NIESSID essID = (NIESSID)lssID.getESS(); 
	
	NIAddressGroupID agID = new NIAddressGroupID(essID, _getAddressGroupNumber(lssID.getLSSNumber()));
	List list = (List)badillos.getAddressGroupsByID(new NIAddressGroupID[]{(NIAddressGroupID)agID});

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
	      // The first LSS in an address group creates that group.
	      if (list.size() == 0) {
                  addressGroup = new NIAddressGroupImpl(agID, 
		            nilss.getDeviceType(), 0, LOGICAL_VOLUMES_PER_LSS, 1, 0);
	    result = result & badillos.insertAddressGroup(addressGroup);
	    alEventsHolder.add(new NIAddressGroupCreatedEventImpl(addressGroup));
	    nilss.setAddressGroupID((NIAddressGroupID)addressGroup.getID()); 
	         }
		 else {
		     // check there is no change in device type in this existing LCU
	             addressGroup = (NIAddressGroupImpl)list.get(0);
		     // An existing address group keeps its device type. A mismatch fails the call, and the
		     // LSS is then not inserted.
		     if (!nilss.getDeviceType().equals(addressGroup.getDeviceType()) ) { 
		            // we disallow setting up an old LCU with a different device type
	                    result = false;
                     }
		     else {
		     nilss.setAddressGroupID((NIAddressGroupID)addressGroup.getID()); 
		     addressGroup.setNumLogicalSubsystem(addressGroup.getNumLogicalSubsystem() + 1);
	             result = result & badillos.modifyAddressGroup(addressGroup);
		     }
		}
            // Add the lss
	    if (result == true) {
	        result = result & badillos.insertLSS(nilss, (NILSSVolumeSetImpl)new NILSSVolumeSetImpl());
	    }
	    alEventsHolder.add(new NILSSCreatedEventImpl(nilss));
        }
	return result;
    }

}
