package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a volume group was created. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the volume group object itself.
 */
public class NIVolumeGroupCreatedEventImpl extends NIVolumeGroupEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The created volume group.
     */
    private NIVolumeGroup volumeGroup = null;

    public NIVolumeGroupCreatedEventImpl() {
        super();
    }

    public NIVolumeGroupCreatedEventImpl(NIVolumeGroup volumeGroup) {
        super();
        this.volumeGroup = volumeGroup;
    }

    /**
     * Extracts the volume group from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        volumeGroup = extractNIVolumeGroup(byteArray, 0, false);
    }

    /**
     * @return The created volume group
     */
    public NIVolumeGroup getVolumeGroup() {
        return volumeGroup;
    }

    public String toString() {
        return "NIVolumeGroupCreatedEventImpl[" + volumeGroup + "]";
    }
}
