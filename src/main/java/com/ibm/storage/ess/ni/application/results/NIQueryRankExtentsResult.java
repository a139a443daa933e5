package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;

import java.util.List;

/**
 * The NIQueryRankExtentsResult interface returns result after a query of a
 * volumes Rank Extents has been done.
 */
public interface NIQueryRankExtentsResult extends NIResult {

	/**
	 * Get the NIRankID for the NIRanks that host the input NIVolumeID
	 * 
	 * @return List of NIRanks that host the input NIVolumeID
	 */
	public List getRanks();

	/**
	 * Get the number of extents on the NIVolumeID for the given RankID
	 * 
	 * @param id
	 *            The NIRankID to check for extents
	 * @return The number of extents found on the Volume
	 */
	public long getExtentsByRank(NIRankID id);
	
	/**
	 * The number of ranks that contain extents of a volume
	 * @return The number of ranks that the requested volume occupies
	 */
	public int getNumRanks();

	/**
	 * get the NIVolume that was queried for Extents
	 * 
	 * @return The NIVolume that was queried for Extents
	 */
	public NIVolumeID getVolume();

	/**
	 * The number of rank extent records in the results is limited, so the
	 * ranks returned might not be a complete list of all the rank extents
	 * belonging to the volume.
	 * 
	 * @return <code>true</code> if the limit of results was exceeded.
	 */
	public boolean isLimitExceeded();

	/**
	 * @return The NIVolumeType for the NIVolumeID queried
	 */
	public NIVolumeType getVolumeType();
}
