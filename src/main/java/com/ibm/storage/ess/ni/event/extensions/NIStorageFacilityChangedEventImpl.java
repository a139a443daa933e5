package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a storage facility changed; it carries the new state.
 */
public class NIStorageFacilityChangedEventImpl extends NIStorageFacilityEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The storage facility after the change.
     */
    private NIStorageFacility newStorageFacility = null;

    public NIStorageFacilityChangedEventImpl() {
        super();
    }

    /**
     * Extracts the changed storage facility from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newStorageFacility = extractNIStorageFacility(byteArray, 0, false);
    }

    /**
     * @return The storage facility after the change
     */
    public NIStorageFacility getNewStorageFacility() {
        return newStorageFacility;
    }

    public String toString() {
        return "NIStorageFacilityChangedEventImpl[" + newStorageFacility + "]";
    }
}
