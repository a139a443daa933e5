package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an array changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NIArrayChangedEventImpl extends NIArrayEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The array before the change, null when not known.
     */
    private NIArray oldArray = null;

    /**
     * The array after the change.
     */
    private NIArray newArray = null;

    public NIArrayChangedEventImpl() {
        super();
    }

    public NIArrayChangedEventImpl(NIArray oldArray, NIArray newArray) {
        super();
        this.oldArray = oldArray;
        this.newArray = newArray;
    }

    /**
     * Extracts the changed array from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newArray = extractNIArray(byteArray, 0, false);
    }

    /**
     * @return The array before the change, or null when not known
     */
    public NIArray getOldArray() {
        return oldArray;
    }

    /**
     * @return The array after the change
     */
    public NIArray getNewArray() {
        return newArray;
    }

    public String toString() {
        return "NIArrayChangedEventImpl[old=" + oldArray + ", new=" + newArray + "]";
    }
}
