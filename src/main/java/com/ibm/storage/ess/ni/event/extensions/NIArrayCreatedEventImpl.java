package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an array was created. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the array object itself.
 */
public class NIArrayCreatedEventImpl extends NIArrayEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The created array.
     */
    private NIArray array = null;

    public NIArrayCreatedEventImpl() {
        super();
    }

    public NIArrayCreatedEventImpl(NIArray array) {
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
     * @return The created array
     */
    public NIArray getArray() {
        return array;
    }

    public String toString() {
        return "NIArrayCreatedEventImpl[" + array + "]";
    }
}
