package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a volume group changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NIVolumeGroupChangedEventImpl extends NIVolumeGroupEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The volume group before the change, null when not known.
     */
    private NIVolumeGroup oldVolumeGroup = null;

    /**
     * The volume group after the change.
     */
    private NIVolumeGroup newVolumeGroup = null;

    public NIVolumeGroupChangedEventImpl() {
        super();
    }

    public NIVolumeGroupChangedEventImpl(NIVolumeGroup oldVolumeGroup, NIVolumeGroup newVolumeGroup) {
        super();
        this.oldVolumeGroup = oldVolumeGroup;
        this.newVolumeGroup = newVolumeGroup;
    }

    /**
     * Extracts the changed volume group from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newVolumeGroup = extractNIVolumeGroup(byteArray, 0, false);
    }

    /**
     * @return The volume group before the change, or null when not known
     */
    public NIVolumeGroup getOldVolumeGroup() {
        return oldVolumeGroup;
    }

    /**
     * @return The volume group after the change
     */
    public NIVolumeGroup getNewVolumeGroup() {
        return newVolumeGroup;
    }

    public String toString() {
        return "NIVolumeGroupChangedEventImpl[old=" + oldVolumeGroup + ", new=" + newVolumeGroup + "]";
    }
}
