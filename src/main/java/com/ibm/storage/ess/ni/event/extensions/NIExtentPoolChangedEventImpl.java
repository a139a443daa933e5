package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an extent pool changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NIExtentPoolChangedEventImpl extends NIExtentPoolEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The extent pool before the change, null when not known.
     */
    private NIExtentPool oldExtentPool = null;

    /**
     * The extent pool after the change.
     */
    private NIExtentPool newExtentPool = null;

    public NIExtentPoolChangedEventImpl() {
        super();
    }

    public NIExtentPoolChangedEventImpl(NIExtentPool oldExtentPool, NIExtentPool newExtentPool) {
        super();
        this.oldExtentPool = oldExtentPool;
        this.newExtentPool = newExtentPool;
    }

    /**
     * Extracts the changed extent pool from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newExtentPool = extractNIExtentPool(byteArray, 0, false);
    }

    /**
     * @return The extent pool before the change, or null when not known
     */
    public NIExtentPool getOldExtentPool() {
        return oldExtentPool;
    }

    /**
     * @return The extent pool after the change
     */
    public NIExtentPool getNewExtentPool() {
        return newExtentPool;
    }

    public String toString() {
        return "NIExtentPoolChangedEventImpl[old=" + oldExtentPool + ", new=" + newExtentPool + "]";
    }
}
