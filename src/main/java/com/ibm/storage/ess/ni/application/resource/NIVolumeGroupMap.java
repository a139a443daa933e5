package com.ibm.storage.ess.ni.application.resource;

import java.util.List;

/**
 * A volume group list that maps logical unit numbers to volumes.
 */
public interface NIVolumeGroupMap extends NIVolumeGroupVolumeList {

	/**
	 * Returns the volumes in logical unit number order: the entry at index n is the volume
	 * mapped at number n, or null where no volume is mapped. The list ends at the highest number
	 * in use.
	 * @return the map contents
	 */
	public List getMapContents();
}
