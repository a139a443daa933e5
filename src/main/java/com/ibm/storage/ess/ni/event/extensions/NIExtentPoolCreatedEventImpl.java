package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an extent pool was created. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the extent pool object itself.
 */
public class NIExtentPoolCreatedEventImpl extends NIExtentPoolEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The created extent pool.
     */
    private NIExtentPool extentPool = null;

    public NIExtentPoolCreatedEventImpl() {
        super();
    }

    public NIExtentPoolCreatedEventImpl(NIExtentPool extentPool) {
        super();
        this.extentPool = extentPool;
    }

    /**
     * Extracts the extent pool from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        extentPool = extractNIExtentPool(byteArray, 0, false);
    }

    /**
     * @return The created extent pool
     */
    public NIExtentPool getExtentPool() {
        return extentPool;
    }

    public String toString() {
        return "NIExtentPoolCreatedEventImpl[" + extentPool + "]";
    }
}
