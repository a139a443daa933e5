package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMap;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.List;
import java.util.Vector;

// implements the volume list of a SCSI map-type volume group.

// a map places each volume at a logical unit number (LUN) from 0 to 255. The sorted volume list
// of the superclass holds the same volumes without their positions.
public class NIVolumeGroupSCSIMapImpl extends NIVolumeGroupVolumeListImpl implements NIVolumeGroupMap {
	private static final long serialVersionUID = 1L;

	// number of LUNs in a map
	public static final int MAX_MAP_ENTRIES = 256;

	// entry n is the volume at LUN n, or null; no trailing nulls are kept
	protected Vector map;

	public NIVolumeGroupSCSIMapImpl() {
		super();
		map = new Vector(MAX_MAP_ENTRIES);
	}

	// entry n of the array is the volume at LUN n; null entries are unused LUNs. More than 256
	// entries, or a volume at two LUNs, is rejected.
	public NIVolumeGroupSCSIMapImpl(NIVolumeID[] volumeIDArray) throws NIParameterInvalidServerException {
		this();
		if (volumeIDArray == null) {
			throw new NIParameterInvalidServerException(2, null, "No volume array given");
		}
		if (volumeIDArray.length > MAX_MAP_ENTRIES) {
			throw new NIParameterInvalidServerException(2, volumeIDArray,
					volumeIDArray.length + " entries exceed the " + MAX_MAP_ENTRIES + " LUNs of a map");
		}
		for (int ii = 0; ii < volumeIDArray.length; ii++) {
			NIVolumeID volumeID = volumeIDArray[ii];
			if (volumeID != null) {
				if (super.contains(volumeID)) {
					throw new NIParameterInvalidServerException(2, volumeID,
							"Volume " + volumeID + " is mapped at more than one LUN");
				}
				super.add(volumeID);
			}
			map.add(volumeID);
		}
		trim();
	}

	// puts the volume at the lowest unused LUN. Returns 1 when added or already mapped, 2 when
	// all LUNs are in use, 3 for a null volume.
	public synchronized int add(NIVolumeID volumeID) {
		if (volumeID == null) {
			return 3;
		}
		if (super.contains(volumeID)) {
			return 1;
		}
		int lun = map.indexOf(null);
		if (lun >= 0) {
			map.set(lun, volumeID);
		}
		else if (map.size() < MAX_MAP_ENTRIES) {
			map.add(volumeID);
		}
		else {
			return 2;
		}
		return super.add(volumeID);
	}

	// frees the volume's LUN.
	public synchronized boolean remove(NIVolumeID volumeID) {
		boolean status = super.remove(volumeID);
		if (status) {
			int lun = map.indexOf(volumeID);
			if (lun >= 0) {
				map.set(lun, null);
				trim();
			}
		}
		return status;
	}

	public synchronized List getMapContents() {
		return (Vector) map.clone();
	}

	private void trim() {
		while (!map.isEmpty() && map.lastElement() == null) {
			map.removeElementAt(map.size() - 1);
		}
	}

	public String toString() {
		return "NIVolumeGroupSCSIMapImpl: [" + map.size() + " LUNs, " + super.toString() + "]";
	}
}
