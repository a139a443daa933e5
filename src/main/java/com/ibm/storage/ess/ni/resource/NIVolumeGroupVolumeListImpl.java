/*
 * Keeps a volume group's volume IDs in a Vector held in ascending order without duplicates, so
 * add, remove and contains can find entries by binary search, which needs NIVolumeID to be
 * comparable. The array constructor drops repeats and sorts once, add inserts at the position the
 * search reports, and callers get a copy of the vector, not the live list.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.Collections;
import java.util.Vector;

// implements a volume group's list of volumes.

// this class is used to implement a volume group.
// volumes for a volume group are added and removed through this class.
public class NIVolumeGroupVolumeListImpl implements NIVolumeGroupVolumeList {
	private static final long serialVersionUID = -7364126687826470222L;
	protected Vector volumeList = null;
	
	public NIVolumeGroupVolumeListImpl() {
		// Starts with room for 256 entries and grows by 256 at a time.
		volumeList = new Vector(256, 256);
	}
	
	public NIVolumeGroupVolumeListImpl(int size) {
		volumeList = new Vector(size, 256);
	}
	
	public NIVolumeGroupVolumeListImpl(NIVolumeID[] volumeIDArray) {
		volumeList = new Vector(volumeIDArray.length, 256);
		for (int ii = 0; ii < volumeIDArray.length; ii++) {
			if (volumeIDArray[ii] == null) {
				throw new NullPointerException("Null entry at array index " +ii);
			}
			// Repeats are skipped before the single sort, so {5, 2, 5} becomes [2, 5].
			if (volumeList.indexOf(volumeIDArray[ii]) == -1) {
				volumeList.add(volumeIDArray[ii]);
			}
		}
		
		// sort the volume list
		Collections.sort(volumeList);
	}
	
	public synchronized int add(NIVolumeID volumeID) {
		int status = 1;
		
		if( volumeID != null ) {
			int index = Collections.binarySearch(volumeList, volumeID);
			// volume not already in list
			if( index < 0 ) {
				// An absent key yields -(insertion point) - 1, so -3 gives index 2 and the list
				// stays sorted.
				int insertIndex = Math.abs(index+1);
				volumeList.add(insertIndex, volumeID);
			}
		}
		else {
			// Status is 1 whether or not the volume was already present; only null gives 3.
			status = 3;
		}
		
		return status;
	}
	
	public synchronized boolean remove(NIVolumeID volumeID) {
		boolean status = true;
		
		if( volumeID != null ) {
			int index = Collections.binarySearch(volumeList, volumeID);
			// A negative index means absent; the result is still true, and only null returns
			// false.
			if( index >= 0 ) {
				// volume cannot be duplicated in this list
				volumeList.remove(index);
			}
		}
		else {
			status = false;
		}
		
		return status;
	}
	
	public synchronized boolean contains(NIVolumeID volumeID) {
		boolean status = false;
		
		if( volumeID != null ) {
			status = (Collections.binarySearch(volumeList, volumeID) >= 0);
		}
		
		return status;
	}
	
	public synchronized int size() {
		return volumeList.size();
	}
	
	public synchronized Vector getVolumesInVolumeGroup() {
		return (Vector)volumeList.clone();
	}
	
	public synchronized String toString() {
		StringBuffer strBuf = new StringBuffer("NIVolumeGroupVolumeListImpl: [");
		int size = this.size();
		// Up to 8 volumes are listed; a larger list shows only its count.
		if( size <= 8 ) {
			for( int ii=0; ii<size; ii++ ) {
				strBuf.append(volumeList.elementAt(ii));
				if( (ii+1) < size ) {
					strBuf.append(", ");
				}
			}
		}
		else {
			strBuf.append(size + " volumes in list");
		}
		
		strBuf.append("]");
		
		return strBuf.toString();
	}
}
