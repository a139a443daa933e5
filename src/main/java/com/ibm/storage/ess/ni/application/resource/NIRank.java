/*
 * Describes a rank as a mutable bean in which nearly every property has a matching setter. The
 * properties cover its serial, array IDs, rank group, extent pool, extent counts and size, RAID
 * type, wide and narrow array counts, track, strip and stripe sizes, data and configuration
 * states, volume map and error code. Extent type is the only property with no setter.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import java.util.HashMap;

/**
 * A rank: the logical storage built on an array.
 */
public interface NIRank extends NIResource {

	public void setID(NIResourceID id);

	public void setRankSerial(String rankSerial);

	/**
	 * Links to arrays are held as an array of IDs rather than a single ID, and the getter returns
	 * the same form.
	 */
	public void setArrayIDs(NIArrayID[] arrayIDs);

	public void setRankGroup(int rankGroup);

	public void setNumExtents(long numExtents);

	public void setNumUsedExtents(long numUsedExtents);

	public void setRAIDType(NIRaidType raidType);

	public void setNumWideArrays(long numWideArrays);

	public void setNumNarrowArrays(long numNarrowArrays);

	public void setTrackSize(long trackSize);

	public void setStripSize(long stripSize);

	public void setSizeOfStripe(long sizeOfStripe);

	public void setExtentSize(long extentSize);

	public void setDataState(int dataState);

	public void setConfigurationState(int configurationState);

	public NIExtentPoolID getExtentPoolID();

	public void setExtentPoolID(NIExtentPoolID extentPoolID);

	public String getRankSerial();

	public NIArrayID[] getArrayIDs();

	public int getRankGroup();

	public NIExtentType getExtentType();

	public long getNumExtents();

	public long getNumUsedExtents();

	public NIRaidType getRAIDType();

	public long getNumWideArrays();

	public long getNumNarrowArrays();

	public long getTrackSize();

	public long getStripSize();

	public long getSizeOfStripe();

	public long getExtentSize();

	public int getDataState();

	public int getConfigurationState();

	/**
	 * Returns a raw HashMap with no declared key or value types, so callers must cast each entry
	 * they read.
	 */
	public HashMap getVolumeMap();

	public void setVolumeMap(HashMap volumeMap);

	public int getErrorCode();

	public void setErrorCode(long errorCode);
}
