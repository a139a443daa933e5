package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;

/**
 * The result of a query of the volume groups a volume belongs to.
 */
public interface NIQueryVolumeGroupResult extends NIResult
{
	/** Returns the volume queried. */
	public NIVolumeID getVolumeID();

	/** Returns the data type of the volume. */
	public NIDataType getDataType();

	/** Returns the volume groups the volume belongs to. */
	public NIVolumeGroupID[] getVolumeGroupIDs();

	/** Returns the type of each volume group, in the order of getVolumeGroupIDs(). */
	public NIVolumeGroupType[] getVolumeGroupTypes();
}
