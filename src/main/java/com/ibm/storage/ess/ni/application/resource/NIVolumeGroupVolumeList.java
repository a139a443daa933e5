package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import java.io.Serializable;
import java.util.Vector;

/**
 * The sorted list of volumes in a volume group.
 */
public interface NIVolumeGroupVolumeList extends Serializable {

	public int add(NIVolumeID volumeID);

	public boolean remove(NIVolumeID volumeID);

	public boolean contains(NIVolumeID volumeID);

	public int size();

	public Vector getVolumesInVolumeGroup();
}
