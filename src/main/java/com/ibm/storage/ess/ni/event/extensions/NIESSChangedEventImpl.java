package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a storage facility image changed; it carries the new state.
 */
public class NIESSChangedEventImpl extends NIESSEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The storage facility image after the change.
     */
    private NIESS newESS = null;

    public NIESSChangedEventImpl() {
        super();
    }

    /**
     * Extracts the changed storage facility image from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newESS = extractNIESS(byteArray, 0, true);
    }

    /**
     * @return The storage facility image after the change
     */
    public NIESS getNewESS() {
        return newESS;
    }

    public String toString() {
        return "NIESSChangedEventImpl[" + newESS + "]";
    }
}
