package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

public interface NIExtentSummaryResult
	extends NIResult
{
	/**
	 * CKD_MOD_1 (0x0084) equals FB_1_GB (0x0004) with bit 0x80 added. Extent counts here are long,
	 * unlike the int counts in NIExtentAvailabilityResult.
	 */
	static final public int FB_1_GB = 0x0004;
	static final public int CKD_MOD_1 = 0x0084;

	/**
	 * Gets the volume ID.
	 */
	public NIVolumeID getVolume();

	/**
	 * Gets the type of extent.
	 */
	public NIExtentType getExtentType();

	/**
	 * Gets the volume data state.
	 */
	public int getVolumeDataState();

	/**
	 * Gets the volume configuration state.
	 */
	public int getVolumeConfigurationState();

	/**
	 * Gets the number of extents this volume has.
	 */
	public long getNumExtents();

	/**
	 * Gets the number of real extents this volume has.
	 */
	public long getNumRealExtents();

	/**
	 * Gets the number of virtual extents this volume has.
	 */
	public long getNumVirtualExtents();
}
