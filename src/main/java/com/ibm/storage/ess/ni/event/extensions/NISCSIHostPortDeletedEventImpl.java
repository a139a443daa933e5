package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a SCSI host port was deleted. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the SCSI host port object itself.
 */
public class NISCSIHostPortDeletedEventImpl extends NISCSIHostPortEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The deleted SCSI host port.
     */
    private NISCSIHostPort scsiHostPort = null;

    public NISCSIHostPortDeletedEventImpl() {
        super();
    }

    /**
     * Extracts the SCSI host port from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        scsiHostPort = extractNISCSIHostPort(byteArray, 0, false);
    }

    /**
     * @return The deleted SCSI host port
     */
    public NISCSIHostPort getSCSIHostPort() {
        return scsiHostPort;
    }

    public String toString() {
        return "NISCSIHostPortDeletedEventImpl[" + scsiHostPort + "]";
    }
}
