package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NILSSDeletedEvent;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an LSS was deleted. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the LSS object itself.
 */
public class NILSSDeletedEventImpl extends NILSSEventImpl implements NILSSDeletedEvent {

    private static final long serialVersionUID = 1L;

    /**
     * The deleted LSS.
     */
    private NILSS lss = null;

    public NILSSDeletedEventImpl() {
        super();
    }

    public NILSSDeletedEventImpl(NILSS lss) {
        super();
        this.lss = lss;
    }

    /**
     * Extracts the LSS from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        lss = extractNILSS(byteArray, 0, false);
    }

    /**
     * @return The deleted LSS
     */
    public NILSS getLSS() {
        return lss;
    }

    public String toString() {
        return "NILSSDeletedEventImpl[" + lss + "]";
    }
}
