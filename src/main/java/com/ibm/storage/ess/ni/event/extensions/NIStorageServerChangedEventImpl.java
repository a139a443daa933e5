package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIStorageServer;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a storage server changed; it carries the new state.
 */
public class NIStorageServerChangedEventImpl extends NIStorageServerEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The storage server after the change.
     */
    private NIStorageServer newStorageServer = null;

    public NIStorageServerChangedEventImpl() {
        super();
    }

    /**
     * Extracts the changed storage server from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newStorageServer = extractNIStorageServer(byteArray, 0, false);
    }

    /**
     * @return The storage server after the change
     */
    public NIStorageServer getNewStorageServer() {
        return newStorageServer;
    }

    public String toString() {
        return "NIStorageServerChangedEventImpl[" + newStorageServer + "]";
    }
}
