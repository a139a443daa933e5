package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NILSSCreatedEvent;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an LSS was created. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the LSS object itself.
 */
public class NILSSCreatedEventImpl extends NILSSEventImpl implements NILSSCreatedEvent {

    private static final long serialVersionUID = 1L;

    /**
     * The created LSS.
     */
    private NILSS lss = null;

    public NILSSCreatedEventImpl() {
        super();
    }

    public NILSSCreatedEventImpl(NILSS lss) {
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
     * @return The created LSS
     */
    public NILSS getLSS() {
        return lss;
    }

    public String toString() {
        return "NILSSCreatedEventImpl[" + lss + "]";
    }
}
