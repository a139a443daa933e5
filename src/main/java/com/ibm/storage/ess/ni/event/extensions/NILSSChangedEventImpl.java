package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an LSS changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NILSSChangedEventImpl extends NILSSEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The LSS before the change, null when not known.
     */
    private NILSS oldLSS = null;

    /**
     * The LSS after the change.
     */
    private NILSS newLSS = null;

    public NILSSChangedEventImpl() {
        super();
    }

    public NILSSChangedEventImpl(NILSS oldLSS, NILSS newLSS) {
        super();
        this.oldLSS = oldLSS;
        this.newLSS = newLSS;
    }

    /**
     * Extracts the changed LSS from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newLSS = extractNILSS(byteArray, 0, false);
    }

    /**
     * @return The LSS before the change, or null when not known
     */
    public NILSS getOldLSS() {
        return oldLSS;
    }

    /**
     * @return The LSS after the change
     */
    public NILSS getNewLSS() {
        return newLSS;
    }

    public String toString() {
        return "NILSSChangedEventImpl[old=" + oldLSS + ", new=" + newLSS + "]";
    }
}
