package com.ibm.storage.ess.ni.cl.module;

import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.cl.module.util.NICLGeneralUtils;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tracks which array sites exist, grouped by device adapter pair, and which array has reserved
 * each one. Both arrays are indexed by array site number, so slots run from 0 to 224.
 */
public class NICLArrayToSiteMap {

	private static final String CLASS_NAME = "NICLArrayToSiteMap";

	private static final int EQUAL = 0;

	// Values for compareRpmCompatibility method
	private static final int RPM1 = 1;

	private static final int RPM2 = 2;

	/**
	 * A null slot means no site with that number was passed to the constructor.
	 */
	private NIArraySite[] aSitesById = new NIArraySite[225];

	/**
	 * A non-null slot means that site is held by that array. findAvailableSites skips such sites,
	 * and only reserveAvailableSites fills slots.
	 */
	private NIArray[] aArraysBySiteId = new NIArray[225];

	private HashMap hmSitesByDa;

	/**
	 * Keys 0 to 15 for hmSitesByDa, one per device adapter pair.
	 */
	private Integer[] daPairs = new Integer[16];

	private List lstAllSites;

	/**
	 * Constructor
	 * 
	 * @param lstAllSites
	 */
	public NICLArrayToSiteMap(List lstAllSites) {
		NIOlcLogger.enter(CLASS_NAME, "NICLArrayToSiteMap()");

		int totalSites = lstAllSites.size();
		this.lstAllSites = lstAllSites;

		// Initialize hashmap to store sites by da
		hmSitesByDa = new HashMap(16);
		// Every pair from 0 to 15 gets a list, even an empty one, so lookups for those pairs never
		// return null.
		for (int i = 0; i < 16; i++) {
			daPairs[i] = new Integer(i);
			hmSitesByDa.put(daPairs[i], new ArrayList());
		}

		// figure out which sites are available and store by sites id
		for (int n = 0; n < totalSites; n++ ) {
			NIArraySite site = (NIArraySite) lstAllSites.get(n);
			int sId = ((NIArraySiteID) site.getID()).getArraySiteNumber();

			// Store the sites in ArrayList based on DaPair
			List daSites = (List) hmSitesByDa.get(daPairs[site.getDeviceAdapterPair()]);
			// Sites numbered 225 or above are left out of both the per-pair list and the index. A
			// pair number outside 0 to 15 throws on daPairs in the line above.
			if (daSites != null && sId < aSitesById.length) {
				daSites.add(site);
				// Store by siteId
				aSitesById[sId] = site;
			}
		}

		NIOlcLogger.exit(CLASS_NAME, "NICLArrayToSiteMap()");

	}

	/**
	 * This method will return a list of reserved sites to the specified array.
	 * 
	 * @param nArray
	 * @return List
	 */
	public List getReservedSites(NIArray nArray) {
		NIOlcLogger.enter(CLASS_NAME, "getReservedSites()");

		List alReservedSites = new ArrayList();
		// Scans every slot, so the result is in ascending site number order. It is empty if the
		// array holds no reservation.
		for (int n = 0; n < aArraysBySiteId.length; n++ ) {
			if (aArraysBySiteId[n] != null && (aArraysBySiteId[n].getID().equals(nArray.getID()))) {
				// The NIArray was reserved within this group of Sites
				alReservedSites.add(aSitesById[n]);
			}
		}

		NIOlcLogger.exit(CLASS_NAME, "getReservedSites()");

		return alReservedSites;

	}

	/**
	 * Same scan as getReservedSites, but it returns the site IDs.
	 */
	public List getReservedSiteIds(NIArray nArray) {
		NIOlcLogger.enter(CLASS_NAME, "getReservedSiteIds()");

		List alReservedSiteIDs = new ArrayList();
		for (int i = 0; i < aArraysBySiteId.length; i++ ) {
			if (aArraysBySiteId[i] != null && (aArraysBySiteId[i].getID().equals(nArray.getID()))) {
				// The NIArray was reserved within this group of Sites
				alReservedSiteIDs.add(aSitesById[i].getID());
			}
		}

		NIOlcLogger.exit(CLASS_NAME, "getReservedSiteIds()");

		return alReservedSiteIDs;

	}

	/**
	 * For each site the array asks for, picks an unreserved site on the array's pair whose nominal
	 * capacity is at least the array's. Nothing is reserved here. The search stops at the first
	 * request with no candidate, so the result can be shorter than getArraySites().
	 */
	public List findAvailableSites(NIArray nArray) {
		NIOlcLogger.enter(CLASS_NAME, "findAvailableSites()");

		boolean done = false;

		// An unrecognised capacity converts to 0, and then every site passes the capacity check.
		int minCapacityGB = NICLGeneralUtils.convertDDMCapacityMBtoGB(nArray.getDiskCapacity());

		List alSolution = new ArrayList();

		// Get the das this array can use based on DaPairID
		List daSites = (List) hmSitesByDa.get(daPairs[nArray.getDeviceAdapterPairID()]);

		NIArraySiteID[] arraySiteToFulfill = nArray.getArraySites();
		int daSitesSize = daSites.size();

		// For each RaidArray to fulfill
		for (int z = 0; (z < arraySiteToFulfill.length) && !done; z++ ) {
			// It is true if the capacity matches exactly
			boolean foundLarge = false;
			// It is true if RPM of the array we are fulfilling is equal to the
			// RPM of the chosen site
			boolean largeAndArrayRPMEqual = false;
			// It is true if the chosen site is the one the array asked for
			boolean alternateLarger = false;
			// capacity of the chosen site
			int largest = -1;
			NIArraySite largestArraySite = null;

			// For each array site in the DA
			// until a site matches all criteria
			for (int m = 0; (m < daSitesSize) && !(foundLarge && largeAndArrayRPMEqual && alternateLarger); m++ ) {
				NIArraySite nSite = (NIArraySite) daSites.get(m);

				// Skip the array sites that are already allocated or already chosen in this call
				if (aArraysBySiteId[((NIArraySiteID) nSite.getID()).getArraySiteNumber()] != null
						|| alSolution.contains(nSite)) {
					continue;
				}

				int raidSiteCapacityGB = NICLGeneralUtils.convertDDMCapacityMBtoGB(nSite.getDiskCapacity());
				// The first qualifying site becomes the candidate whatever its RPM or number. A
				// later site can replace it even if its capacity is larger, because capacity is
				// not ranked. Only RPM closeness and the requested site number decide.
				if (largestArraySite == null && raidSiteCapacityGB >= minCapacityGB) {
					// First site with sufficient capacity
					largest = raidSiteCapacityGB;
					largestArraySite = nSite;

					foundLarge = largest == minCapacityGB;

					largeAndArrayRPMEqual = largestArraySite.getDiskRPM() == nArray.getDiskRPM();

					alternateLarger = compareSiteIds(largestArraySite.getID(), arraySiteToFulfill[z]) == EQUAL;
					NICLGeneralUtils.convertDDMCapacityMBtoGB(nSite.getDiskCapacity());
				} else if (largestArraySite != null && (raidSiteCapacityGB >= minCapacityGB)
						&& ((largestArraySite.getDiskRPM() == nSite.getDiskRPM()
								&& compareSiteIds(nSite.getID(), arraySiteToFulfill[z]) == EQUAL)
								|| compareRpmCompatibility(nArray.getDiskRPM(), largestArraySite.getDiskRPM(),
										nSite.getDiskRPM()) == RPM2)) {
					// Same RPM and the requested site, or a better RPM match
					largestArraySite = nSite;
					largest = raidSiteCapacityGB;

					foundLarge = largest == minCapacityGB;

					largeAndArrayRPMEqual = largestArraySite.getDiskRPM() == nArray.getDiskRPM();

					alternateLarger = compareSiteIds(largestArraySite.getID(),
							arraySiteToFulfill[z]) == EQUAL;
					NICLGeneralUtils.convertDDMCapacityMBtoGB(nSite.getDiskCapacity());
				}
			}

			// Add the best site found and move on to the next array site
			if (largestArraySite != null) {
				alSolution.add(largestArraySite);
			} else {
				// No site left; stop searching
				done = true;
			}
		}

		for (int m = 0, msize = alSolution.size(); m < msize; m++ ) {
		}

		NIOlcLogger.exit(CLASS_NAME, "findAvailableSites()");

		return alSolution;
	}

	/**
	 * This method will find an ArraySites to fulfill the specified array. This method will
	 * reserve and return the array sites for the specified array.
	 * 
	 * @param nArray
	 * @return List
	 */
	public List reserveAvailableSites(NIArray nArray) {
		NIOlcLogger.enter(CLASS_NAME, "reserveAvailableSites()");

		List alReservedSites = new ArrayList();

		alReservedSites = findAvailableSites(nArray);

		// Marks each returned site as held by nArray, so later finds skip it. Nothing here
		// releases a reservation.
		for (int m = 0, msize = alReservedSites.size(); m < msize; m++ ) {
			NIArraySite nSite = (NIArraySite) alReservedSites.get(m);
			int siteId = ((NIArraySiteID) nSite.getID()).getArraySiteNumber();

			aArraysBySiteId[siteId] = nArray;
		}

		NIOlcLogger.exit(CLASS_NAME, "reserveAvailableSites()");
		return alReservedSites;
	}

	/**
	 * Returns 0 only when both site numbers match, and callers use only that zero test. Both IDs
	 * must be NIArraySiteID or the cast throws.
	 */
	private int compareSiteIds(NIResourceID nRes1, NIResourceID nRes2) {
		return ((NIArraySiteID) nRes1).getArraySiteNumber() - ((NIArraySiteID) nRes2).getArraySiteNumber();
	}

	/*
	 * Takes in the RPM requested, and the rpms of two different sites. Returns RPM1 if RPM1 is
	 * better than RPM2. Returns RPM2 if RPM2 is better than RPM1. Returns EQUAL if they are equal.
	 */
	private int compareRpmCompatibility(int rpmRequested, int rpm1, int rpm2) {
		int result = EQUAL;
		int diff1 = rpm1 - rpmRequested;
		int diff2 = rpm2 - rpmRequested;
		if (rpm1 == rpm2) {
			result = EQUAL;
		} else if (diff1 >= 0 && diff2 < 0) {
			// rpm1 is equal to or greater than rpmRequested
			// rpm2 is less than rpmRequested
			// rpm1 is better
			result = RPM1;
		} else if (diff1 < 0 && diff2 >= 0) {
			// rpm2 is equal to or greater than rpmRequested
			// rpm1 is less than rpmRequested
			// rpm2 is better
			result = RPM2;
		} else if (diff1 >= 0 && diff2 >= 0) {
			// both the rpm's are greater than the requested rpm
			if (diff1 < diff2) {
				// rpm1 is better
				result = RPM1;
			} else {
				// rpm2 is better
				result = RPM2;
			}
		} else if (diff1 <= 0 && diff2 <= 0) {
			// both the rpm's are less than the requested rpm
			if (diff1 > diff2) {
				// rpm1 is better
				result = RPM1;
			} else {
				// rpm2 is better
				result = RPM2;
			}
		}
		return result;
	}

}
