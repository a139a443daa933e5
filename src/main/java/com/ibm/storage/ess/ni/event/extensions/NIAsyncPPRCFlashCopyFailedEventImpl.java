package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCFlashCopyFailedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCFlashCopyFailedEventListener;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * The Class NIAsyncPPRCFlashCopyFailedEventImpl.
 */
public class NIAsyncPPRCFlashCopyFailedEventImpl extends NIAsyncPPRCEventImpl
        implements NIAsyncPPRCFlashCopyFailedEvent {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The listener types. */
    private static volatile Class[] listenerTypes = null;

    /** The subord seq num. */
    private String subordSeqNum = null;

    /** The subordinate essid. */
    private NIESSID subordinateESSID = null;

    /**
     * Gets the listener types.
     * 
     * @return the listener types
     */
    public Class[] getListenerTypes() {
        // Built once and then shared by all instances through the static field.
        if (listenerTypes == null) {
            buildListenerTypes();
        }
        return listenerTypes;
    }

    /**
     * Builds the listener types.
     */
    private void buildListenerTypes() {
        Class[] superListenerTypes = super.getListenerTypes();
        Class[] types = new Class[superListenerTypes.length + 1];
        // This class's listener comes first and the parent's types follow it. This array is
        // separate from the parent's, so building it leaves the parent's unchanged.
        types[0] = NIAsyncPPRCFlashCopyFailedEventListener.class;
        System.arraycopy(superListenerTypes, 0, types, 1,
                superListenerTypes.length);
        listenerTypes = types;
    }

    /**
     * Sets the data.
     * 
     * @param data
     *            the new data
     */
    public void setData(final byte[] data) {
        NIByteArray byteArray = new NIByteArray();
        byteArray.setByteArray(data);
        byteArray.setBigEndian(true);
        // Reads the ten bytes that start at OFFSET + 28 as the subordinate sequence number, with
        // big-endian set before the read.
        subordSeqNum = byteArray.extractString(OFFSET + 28, 10);
        // The inherited field is set before super.setData is called, so the parent's parsing
        // already sees this value.
        subordinateSequenceNum = this.subordSeqNum;
        super.setData(data);
    }

    /**
     * Gets the subordinate sequence number.
     * 
     * @return the subordinate sequence number
     */
    public String getSubordinateSequenceNumber() {
        return subordSeqNum;
    }

    /**
     * Gets the subordinate essid.
     * 
     * @return the subordinate essid
     */
    public NIESSID getSubordinateESSID() {
        return subordinateESSID;
    }

    /**
     * To string.
     * 
     * @return the string
     */
    public String toString() {
        StringBuffer b = new StringBuffer("NIAsyncPPRCFlashCopyFailedEventImpl [");
        b.append(super.toString() + ", ");
        b.append("subordinateESSID" + subordinateESSID + "]");
        return b.toString();
    }
}
