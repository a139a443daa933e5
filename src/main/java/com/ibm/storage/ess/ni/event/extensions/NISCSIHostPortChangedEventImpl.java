package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a SCSI host port changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NISCSIHostPortChangedEventImpl extends NISCSIHostPortEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The SCSI host port before the change, null when not known.
     */
    private NISCSIHostPort oldSCSIHostPort = null;

    /**
     * The SCSI host port after the change.
     */
    private NISCSIHostPort newSCSIHostPort = null;

    public NISCSIHostPortChangedEventImpl() {
        super();
    }

    /**
     * Extracts the changed SCSI host port from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newSCSIHostPort = extractNISCSIHostPort(byteArray, 0, false);
    }

    /**
     * @return The SCSI host port before the change, or null when not known
     */
    public NISCSIHostPort getOldSCSIHostPort() {
        return oldSCSIHostPort;
    }

    /**
     * @return The SCSI host port after the change
     */
    public NISCSIHostPort getNewSCSIHostPort() {
        return newSCSIHostPort;
    }

    public String toString() {
        return "NISCSIHostPortChangedEventImpl[old=" + oldSCSIHostPort + ", new=" + newSCSIHostPort + "]";
    }
}
