package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a volume was deleted. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the volume object itself.
 */
public class NIVolumeDeletedEventImpl extends NIVolumeEventImpl implements NIVolumeDeletedEvent {

    private static final long serialVersionUID = 1L;

    /**
     * The deleted volume.
     */
    private NIVolume volume = null;

    public NIVolumeDeletedEventImpl() {
        super();
    }

    /**
     * Extracts the volume from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        volume = extractNIVolume(byteArray, 0, false);
    }

    /**
     * @return The deleted volume
     */
    public NIVolume getVolume() {
        return volume;
    }

    public String toString() {
        return "NIVolumeDeletedEventImpl[" + volume + "]";
    }
}
