package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

// implements the volume list of a mask-type volume group.

// a mask holds a sorted set of volumes with no positions; every entry given must be a volume.
public class NIVolumeGroupMaskImpl extends NIVolumeGroupVolumeListImpl {
	private static final long serialVersionUID = 1L;

	public NIVolumeGroupMaskImpl() {
		super();
	}

	// duplicates are dropped and the list is sorted; a null array or entry is rejected.
	public NIVolumeGroupMaskImpl(NIVolumeID[] volumeIDArray) throws NIParameterInvalidServerException {
		super(checkVolumes(volumeIDArray));
	}

	static NIVolumeID[] checkVolumes(NIVolumeID[] volumeIDArray) throws NIParameterInvalidServerException {
		if (volumeIDArray == null) {
			throw new NIParameterInvalidServerException(2, null, "No volume array given");
		}
		for (int ii = 0; ii < volumeIDArray.length; ii++) {
			if (volumeIDArray[ii] == null) {
				throw new NIParameterInvalidServerException(2, volumeIDArray, "Null volume at array index " + ii);
			}
		}
		return volumeIDArray;
	}
}
