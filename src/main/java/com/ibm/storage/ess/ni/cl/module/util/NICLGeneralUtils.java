package com.ibm.storage.ess.ni.cl.module.util;

import com.ibm.jvm.ExtendedSystem;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.constants.NIConfigurationConstants;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NICLGeneralUtils {

	public static final int MBS_PER_GB = 1000;

	public static final int MAX_ARRAY_SITE_NUM = 224;

	public static final int MAX_IMAGES_PER_SF = 2;

	public static final int MAX_LSS_PER_SFI = 256;

	public static final int MAX_VOLS_PER_LSS = 256;

	public static final int UNDEFINED = -1;

	private static final String CLASS_NAME = "NICLGeneralUtils";

	//This is the first available Volume Group number for an ESS 1750.
	//Numbers smaller than this should not be used for newly created Volume groups.
	private static final int FIRST_AVAIL_VOL_GROUP_NUM_1750 = 11;
	private static final int FIRST_AVAIL_VOL_GROUP_NUM_2107 = 0;

	/**
	 * Removes array site IDs with a negative site number and stores the remaining ones back on
	 * each array. A null list is ignored, and every element must be an NIArrayImpl.
	 */
	public static void cleanArrays(List lstArrays) {

		if (lstArrays != null) {
			for (int m = 0, msize = lstArrays.size(); m < msize; m++ ) {
				NIArrayImpl nArray = (NIArrayImpl) lstArrays.get(m);

				NIArraySiteID[] aNewSites = nArray.getArraySites();
				List alNewSites = new ArrayList();
				for (int n = 0; n < aNewSites.length; n++ ) {

					if (aNewSites[n].getArraySiteNumber() >= 0) {
						// This array site is not empty
						alNewSites.add(aNewSites[n]);
					}
				}

				// Replace the old list with the new list
				nArray.setArraySiteIDs((NIArraySiteID[]) alNewSites.toArray(new NIArraySiteID[0]));
			}
		}

	}

	/**
	 * Maps an actual DDM capacity in MB to the nominal drive size in GB. A capacity within
	 * 10000 MB of a 300, 146 or 73 GB drive is mapped to that drive size.
	 * 
	 * @param actualCapacityMB
	 * @return converted capacity in GB (0 if capacity is out of range)
	 */
	public static int convertDDMCapacityMBtoGB(int actualCapacityMB) {
		NIOlcLogger.enter(CLASS_NAME, "convertDDMCapacityMBtoGB()");

		int capacityGB = 0;

		if (Math.abs(actualCapacityMB - 300000) < 10000) // 300 GB drive
		{
			capacityGB = 300000 / (int) NIConfigurationConstants.MB_IN_ON_GB_DEC;
		} else if (Math.abs(actualCapacityMB - 146000) < 10000) // 146 GB
																// drive
		{
			capacityGB = 146000 / (int) NIConfigurationConstants.MB_IN_ON_GB_DEC;
		} else if (Math.abs(actualCapacityMB - 73000) < 10000) {
			capacityGB = 73000 / (int) NIConfigurationConstants.MB_IN_ON_GB_DEC;
		}

		NIOlcLogger.exit(CLASS_NAME, "convertDDMCapacityMBtoGB()");

		return capacityGB;
	}

	/**
	 * Snaps to 15000 or 10000 when within 999 RPM, and otherwise returns 0. The windows do not
	 * overlap, so the order of the checks does not matter.
	 */
	public int convertDDMRPM(int rpm)
	{
		int rv = 0;
		if (Math.abs(rpm - 15000) < 1000) {
			rv = 15000;
		}
		if (Math.abs(rpm - 10000) < 1000) {
			rv = 10000;
		}
		return rv;
	}

	/**
	 * True only for ESS type "2107". Any exception, such as a null resource, ID, ESS or type, is
	 * logged and gives false.
	 */
	public static boolean isMM(NIResource nir) {
		boolean rv = false;

		try {
			String type = nir.getID().getESS().getType();
			rv = type.equals("2107");
		} catch (Exception e) {
			rv = false;
			NIOlcLogger.severe("WARNING: Exception while checking for MM", e);
		}

		return rv;
	}

	/**
	 * True only for ESS type "1750", with the same exception handling as isMM.
	 */
	public static boolean isReef(NIResource nir) {
		boolean rv = false;

		try {
			String type = nir.getID().getESS().getType();
			rv = type.equals("1750");
		} catch (Exception e) {
			rv = false;
			NIOlcLogger.severe("WARNING: Exception while checking for Reef", e);
		}

		return rv;
	}

	/**
	 * The result has the same runtime component type as nsResIds, so callers can cast it back. A
	 * null target or null input gives an empty array, never null. Elements of unsupported ID types
	 * become null.
	 */
	public static NIResourceID[] generateTargetIds(NIESSID nTargetEss, NIResourceID[] nsResIds) {
		NIOlcLogger.enter(CLASS_NAME, "generateTargetId()[]");

		NIResourceID[] rv = null;

		if (nTargetEss == null || nsResIds == null || nsResIds.length < 0) {
			rv = nsResIds == null ? new NIResourceID[0]
					: (NIResourceID[]) Array.newInstance(nsResIds.getClass().getComponentType(), 0);
		} else {
			rv = (NIResourceID[]) Array.newInstance(nsResIds.getClass().getComponentType(), nsResIds.length);
			for (int i = 0; i < nsResIds.length; i++ ) {
				rv[i] = generateTargetId(nTargetEss, nsResIds[i]);
			}
		}

		NIOlcLogger.exit(CLASS_NAME, "generateTargetId()[]");

		return rv;
	}

	// Builds the matching resource ID on the target ESS
	public static NIResourceID generateTargetId(NIESSID nTargetEss, NIResourceID nsResId) {
		NIOlcLogger.enter(CLASS_NAME, "generateTargetId()");

		NIResourceID rv = null;
		// Returns null for a null argument or an ID type not listed below.
		if (nTargetEss == null || nsResId == null) {
			rv = null;
		} else if (nsResId instanceof NIArraySiteID) {
			rv = new NIArraySiteID(nTargetEss, getIdIntValue(nsResId));
		} else if (nsResId instanceof NIArrayID) {
			rv = new NIArrayID(nTargetEss, getIdIntValue(nsResId));
		} else if (nsResId instanceof NIRankID) {
			rv = new NIRankID(nTargetEss, getIdIntValue(nsResId));
		} else if (nsResId instanceof NIExtentPoolID) {
			rv = new NIExtentPoolID(nTargetEss, getIdIntValue(nsResId));
		} else if (nsResId instanceof NILSSID) {
			rv = new NILSSID(nTargetEss, getIdIntValue(nsResId));
		} else if (nsResId instanceof NIVolumeID) {
			// The volume's LSS is rebuilt on the target first, and the volume number is kept.
			rv = new NIVolumeID((NILSSID) generateTargetId(nTargetEss, ((NIVolumeID) nsResId).getLSS()),
					((NIVolumeID) nsResId).getVolNumber());
		} else if (nsResId instanceof NIVolumeGroupID) {
			rv = new NIVolumeGroupID(nTargetEss, getIdIntValue(nsResId));
		} else if (nsResId instanceof NISCSIHostPortID) {
			rv = new NISCSIHostPortID(nTargetEss, getIdIntValue(nsResId));
		}

		NIOlcLogger.exit(CLASS_NAME, "generateTargetId()");

		return rv;
	}

	/**
	 * Returns the integer value of the ID if it is of a supported type, otherwise UNDEFINED (-1).
	 * 
	 * @param resource
	 * @return int
	 */
	public static int getIdIntValue(NIResource resource) {
		int rv = -1;

		if (resource == null) {
			rv = UNDEFINED;
		} else {
			rv = getIdIntValue(resource.getID());
		}

		return rv;
	}

	/**
	 * Returns the integer value of the ID if it is of a supported type, otherwise UNDEFINED (-1).
	 * 
	 * @param appResId
	 * @return int
	 */
	public static int getIdIntValue(NIResourceID appResId) {
		int rv = UNDEFINED;

		if (appResId instanceof NIESSID) {
			rv = ((NIESSID) appResId).getImageNumber();
		} else if (appResId instanceof NIArraySiteID) {
			rv = ((NIArraySiteID) appResId).getArraySiteNumber();
		} else if (appResId instanceof NIIOPortID) {
			rv = ((NIIOPortID) appResId).getInterfaceIdentifier();
		} else if (appResId instanceof NIArrayID) {
			rv = ((NIArrayID) appResId).getArrayNumber();
		} else if (appResId instanceof NIRankID) {
			rv = ((NIRankID) appResId).getRankNumber();
		} else if (appResId instanceof NIExtentPoolID) {
			rv = ((NIExtentPoolID) appResId).getExtentPoolNumber();
		} else if (appResId instanceof NILSSID) {
			rv = ((NILSSID) appResId).getLSSNumber();
		}
		//      A volume's value combines its LSS number and its volume number.
		else if (appResId instanceof NIVolumeID) {
			// Example: LSS 18, volume 5 gives 18 * 256 + 5 = 4613. Values stay distinct while
			// volume numbers are below 256.
			rv = ((NIVolumeID) appResId).getLSS().getLSSNumber() * MAX_LSS_PER_SFI
					+ ((NIVolumeID) appResId).getVolNumber();
		} else if (appResId instanceof NIVolumeGroupID) {
			rv = ((NIVolumeGroupID) appResId).getVolumeGroupNumber();
		} else if (appResId instanceof NISCSIHostPortID) {
			rv = ((NISCSIHostPortID) appResId).getPortID();
		}

		return rv;
	}

	/**
	 * Image numbers start at 1, so image 1 gives index 0.
	 */
	public static int getImageIndex(NIResourceID nir) {

		int rv = 0;
		NIESSID ess = nir.getESS();
		int imageNum = ess.getImageNumber();

		// Switch to 0 based indexing
		rv = imageNum - 1;

		return rv;
	}

	/**
	 * Get a new instance of an array and attempt to set the size to MAX_SIZE by allocating memory
	 * here.
	 */
	public static Object[] getNewArray(Class objClass, int maxSize) {
		Object[] object = null;

		if (ExtendedSystem.isResettableJVM()) {
			object = (Object[]) ExtendedSystem.newArray(objClass.getComponentType(), maxSize, objClass);
		} else {
			object = (Object[]) Array.newInstance(objClass.getComponentType(), maxSize);
		}

		return object;
	}

	/**
	 * This method will return the ResourceIDs.
	 * 
	 * @param nirList
	 * @return List
	 */
	public static List getResourceIds(List nirList) {
		NIOlcLogger.enter(CLASS_NAME, "getResourceIds()");
		List rv = null;

		if (nirList != null) {
			int size = nirList.size();
			rv = new ArrayList(size);

			for (int m = 0; m < size; m++ ) {
				rv.add(((NIResource) nirList.get(m)).getID());
			}
		} else {
			rv = new ArrayList();
		}

		NIOlcLogger.exit(CLASS_NAME, "getResourceIds()");

		return rv;
	}

	/**
	 * Determins if the status passed in is equal to the state. Returns true if equal, false
	 * otherwise.
	 */
	public static boolean isEqual(Object st, Object state) {
		NIOlcLogger.enter(CLASS_NAME, "isEqual()");
		boolean rv = true;

		if ((st == null && state != null) || (st != null && state == null)) {
			rv = false;
		} else if (st == null && state == null) {
			rv = true;
		} else {
			rv = st.equals(state);
		}

		NIOlcLogger.exit(CLASS_NAME, "isEqual()");

		return rv;
	}

	/**
	 * This method will return whether the Volume Group Number specified is in a reserved (cannot be
	 * used for new volume groups) range or not.
	 * 
	 * @param volGroupNum
	 *            -- The Volume Group Number to be checked.
	 * @param essType
	 *            -- The ESS Type of the Controller.
	 * @return boolean
	 */
	public static boolean isVolGroupIdReserved(int volGroupNum, String essType) {
		boolean rv = false;

		if ((essType.equals("1750") && volGroupNum < FIRST_AVAIL_VOL_GROUP_NUM_1750)
				|| (essType.equals("2107") && volGroupNum < FIRST_AVAIL_VOL_GROUP_NUM_2107) || volGroupNum == 10
				|| volGroupNum == 20 || volGroupNum == 30)
		{
			rv = true;
		}

		return rv;
	}

	/**
	 * Removes from the property list of volumes in the volume group any volume that does not exist.
	 * If false is returned, then one or more volumes is removed.
	 */
	public static boolean removeInvalidVols(NIVolumeGroup volGroup, int[] volIdsToIndex) {
		boolean rv = true;

		NIVolumeGroupVolumeList volList = volGroup.getVolumeGroupList();
		if (volList != null) {
			NIVolumeID[] volIds = (NIVolumeID[]) volList.getVolumesInVolumeGroup().toArray(new NIVolumeID[0]);
			for (int i = 0; i < volIds.length; i++ ) {
				int loc = volIdsToIndex[getIdIntValue(volIds[i])];
				if (loc == -1) {
					NIOlcLogger.info("WARNING: Volume " + getIdIntValue(volIds[i]) + " in vol group "
							+ volGroup.getUserName() + " does not exist");
					rv = false;
					// remove this id from the list, since it doesn't point to
					// anything
					volList.remove(volIds[i]);
				}
			}
		}

		return rv;
	}

	/**
	 * This method will sort the resources by Id.
	 * 
	 * @param nirList
	 * @return
	 */
	public static List sortRsrcsById(List nirList) {
		NIOlcLogger.enter(CLASS_NAME, "sortRsrcsById()");

		int size = nirList.size();
		List cpNIR = new ArrayList(size);

		// Create a copy
		for (int m = 0; m < size; m++ ) {
			cpNIR.add(nirList.get(m));
		}

		// Sort the copied list
		Collections.sort(cpNIR, new NICLResourceComparator());

		NIOlcLogger.exit(CLASS_NAME, "sortRsrcsById()");

		return cpNIR;
	}
}
