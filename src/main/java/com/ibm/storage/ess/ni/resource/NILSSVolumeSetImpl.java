package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * The volumes of one logical subsystem in the offline configuration, kept by volume ID.
 * <p>
 * A command that creates or deletes volumes first adds each volume it handles with addVolume,
 * giving the volume's position in the command's arguments. getNewVolumesIterator then goes over
 * those volumes, and getVolumeIndex gives the position back, so a result lands in the caller's
 * slot. removeVolume drops a handled volume again, and with it the stored volume if it is that
 * same object. The handled volumes are not saved with the set.
 */
public class NILSSVolumeSetImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	// NIVolumeID -> NIVolumeImpl, ordered by volume ID
	protected TreeMap volumes;

	// volumes handled by the current command, in the order added
	protected transient List newVolumes;

	// positions of the handled volumes in the command's arguments, parallel to newVolumes
	protected transient List newVolumeIndexes;

	public NILSSVolumeSetImpl() {
		volumes = new TreeMap();
	}

	/**
	 * Adds a volume handled by the current command.
	 * @param volume the volume
	 * @param index the volume's position in the command's arguments
	 * @param newVolume true when the volume is being created: it is then stored unless a volume
	 *        with its ID is stored already. false when the volume is one of the stored ones.
	 */
	public synchronized void addVolume(NIVolumeImpl volume, int index, boolean newVolume) {
		if (newVolumes == null) {
			newVolumes = new ArrayList();
			newVolumeIndexes = new ArrayList();
		}
		newVolumes.add(volume);
		newVolumeIndexes.add(new Integer(index));
		NIVolumeID id = (NIVolumeID) volume.getID();
		if (newVolume && !volumes.containsKey(id)) {
			volumes.put(id, volume);
		}
	}

	/**
	 * @return true if a volume with this ID is stored
	 */
	public synchronized boolean containsVolume(NIVolumeID volumeID) {
		return volumes.containsKey(volumeID);
	}

	/**
	 * @return the stored volume with this ID, or null
	 */
	public synchronized NIVolumeImpl getVolume(NIVolumeID volumeID) {
		return (NIVolumeImpl) volumes.get(volumeID);
	}

	/**
	 * @return the position given to addVolume for this volume object, or -1
	 */
	public synchronized int getVolumeIndex(NIVolumeImpl volume) {
		int position = indexOfNew(volume);
		return position < 0 ? -1 : ((Integer) newVolumeIndexes.get(position)).intValue();
	}

	/**
	 * Iterates over the volumes handled by the current command. The iteration goes over a copy,
	 * so volumes may be removed meanwhile.
	 */
	public synchronized Iterator getNewVolumesIterator() {
		return newVolumes == null ? new ArrayList().iterator() : new ArrayList(newVolumes).iterator();
	}

	/**
	 * The stored volumes in volume ID order. contains(volume) tells whether a volume with the
	 * same ID is stored.
	 */
	public synchronized Collection getVolumes() {
		final List values = new ArrayList(volumes.values());
		final List ids = new ArrayList(volumes.keySet());
		return new AbstractCollection() {
			public Iterator iterator() {
				return values.iterator();
			}

			public int size() {
				return values.size();
			}

			public boolean contains(Object o) {
				if (o instanceof NIVolumeImpl) {
					return ids.contains(((NIVolumeImpl) o).getID());
				}
				return values.contains(o);
			}
		};
	}

	public synchronized boolean isEmpty() {
		return volumes.isEmpty();
	}

	/**
	 * Drops the volume from the handled ones and, if it is the stored object for its ID, from
	 * the set.
	 */
	public synchronized void removeVolume(NIVolumeImpl volume) {
		int position = indexOfNew(volume);
		if (position >= 0) {
			newVolumes.remove(position);
			newVolumeIndexes.remove(position);
		}
		NIVolumeID id = (NIVolumeID) volume.getID();
		if (volumes.get(id) == volume) {
			volumes.remove(id);
		}
	}

	/**
	 * Stores the volume in place of the one with the same ID.
	 */
	public synchronized void replaceVolume(NIVolumeImpl volume) {
		volumes.put(volume.getID(), volume);
	}

	private int indexOfNew(NIVolumeImpl volume) {
		if (newVolumes != null) {
			for (int i = 0; i < newVolumes.size(); i++) {
				if (newVolumes.get(i) == volume) {
					return i;
				}
			}
		}
		return -1;
	}

	public String toString() {
		return "NILSSVolumeSet: [" + volumes.size() + " volumes]";
	}
}
