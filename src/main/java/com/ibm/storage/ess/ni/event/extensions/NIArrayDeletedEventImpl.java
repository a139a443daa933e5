package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an array was deleted. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the array object itself.
 */
public class NIArrayDeletedEventImpl extends NIArrayEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The deleted array.
     */
    private NIArray array = null;

    public NIArrayDeletedEventImpl() {
        super();
    }

    public NIArrayDeletedEventImpl(NIArray array) {
        super();
        this.array = array;
    }

    /**
     * Extracts the array from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        array = extractNIArray(byteArray, 0, false);
    }

    /**
     * @return The deleted array
     */
    public NIArray getArray() {
        return array;
    }

    public String toString() {
        return "NIArrayDeletedEventImpl[" + array + "]";
    }
}
