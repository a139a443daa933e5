package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.io.Serializable;

/**
 * The volumes of a volume group as a plain array, the form older clients use.
 */
public class NIVolumeMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private NIVolumeID[] volumes;

	/**
	 * @param volumes the volumes; the array is copied
	 */
	public NIVolumeMap(NIVolumeID[] volumes) {
		this.volumes = volumes.clone();
	}

	/**
	 * @return a copy of the volumes
	 */
	public NIVolumeID[] toArray() {
		return volumes.clone();
	}

	public String toString() {
		return "NIVolumeMap: [" + volumes.length + " volumes]";
	}
}
