/*
 * Reports how a rank's extents are used: free, allocated and reserved counts next to a limit, plus
 * the extent pool, the extent type and the number of volumes.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

/**
 * The extent usage of a rank.
 */
public interface NIExtentUsageResult extends NIResult
{
	public int getNumFreeExtents();

	public int getExtentLimit();

	public int getNumAllocatedExtents();

	public int getNumReservedExtents();

	public NIExtentPoolID getExtentPoolID();

	public NIRankID getRankID();

	public NIExtentType getExtentType();

	public int getVolumeCount();
}
