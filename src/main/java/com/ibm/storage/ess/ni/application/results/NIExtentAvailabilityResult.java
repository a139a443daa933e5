package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;

/**
 * The status constants start at 1, so a status of 0 matches none of them. Extent counts are int,
 * while limits, thresholds and percentages are float.
 */
public interface NIExtentAvailabilityResult
	extends NIResult
{
	/**
	 * Represents the status of this extent pool. The status value can be:
	 *<br>THRESHOLD_EXCEEDED
	 *<br>THRESHOLD_NORMAL
	 *<br>POOL_FULL
	 *
	 */
	public static final int THRESHOLD_EXCEEDED = 0x0001;
	/**
	 * The Javadoc above lists the three status values, but nothing in the type restricts
	 * getStatus() to them.
	 */
	public static final int THRESHOLD_NORMAL = 0x0002;

	public static final int POOL_FULL = 0x0003;

	/**
	 * Returns the status of this extent pool.
	 */
	public int getStatus();

	/**
	 * Returns the extent pool ID of this extent pool.
	 */
	public NIExtentPoolID getExtentPoolID();

	/**
	 * Returns true if this extent pool has extent limit enabled.
	 */
	public boolean isExtentLimitEnabled();

	/**
	 * Returns the extent limit of this extent pool.
	 */
	public float getExtentLimit();

	/**
	 * Returns the extent threshold of this extent pool.
	 */
	public float getExtentThreshold();

	/**
	 * Returns the percent of allocated extents in this extent pool.
	 */
	public float getPercentExtentsAllocated();

	/**
	 * Returns the percent of available extents in this extent pool.
	 */
	public float getPercentExtentsAvailable();

	/**
	 * Returns the number of total extents in this extent pool.
	 */
	public int getNumExtents();

	/**
	 * Returns the number of allowed extents in this extent pool.
	 */
	public int getNumAllowedExtents();

	/**
	 * Returns the number of allocated extents in this extent pool.
	 */
	public int getNumAllocatedExtents();

	/**
	 * Returns the number of reserved extents in this extent pool.
	 */
	public int getNumReservedExtents();

	/**
	 * Returns the number of available extents in this extent pool.
	 */
	public int getNumAvailableExtents();

}
