package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a volume changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NIVolumeChangedEventImpl extends NIVolumeEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The volume before the change, null when not known.
     */
    private NIVolume oldVolume = null;

    /**
     * The volume after the change.
     */
    private NIVolume newVolume = null;

    public NIVolumeChangedEventImpl() {
        super();
    }

    /**
     * Extracts the changed volume from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newVolume = extractNIVolume(byteArray, 0, false);
    }

    /**
     * @return The volume before the change, or null when not known
     */
    public NIVolume getOldVolume() {
        return oldVolume;
    }

    /**
     * @return The volume after the change
     */
    public NIVolume getNewVolume() {
        return newVolume;
    }

    public String toString() {
        return "NIVolumeChangedEventImpl[old=" + oldVolume + ", new=" + newVolume + "]";
    }
}
