package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIAddressGroup;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an address group changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NIAddressGroupChangedEventImpl extends NIAddressGroupEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The address group before the change, null when not known.
     */
    private NIAddressGroup oldAddressGroup = null;

    /**
     * The address group after the change.
     */
    private NIAddressGroup newAddressGroup = null;

    public NIAddressGroupChangedEventImpl() {
        super();
    }

    public NIAddressGroupChangedEventImpl(NIAddressGroup oldAddressGroup, NIAddressGroup newAddressGroup) {
        super();
        this.oldAddressGroup = oldAddressGroup;
        this.newAddressGroup = newAddressGroup;
    }

    /**
     * Extracts the changed address group from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newAddressGroup = extractNIAddressGroup(byteArray, 0, false);
    }

    /**
     * @return The address group before the change, or null when not known
     */
    public NIAddressGroup getOldAddressGroup() {
        return oldAddressGroup;
    }

    /**
     * @return The address group after the change
     */
    public NIAddressGroup getNewAddressGroup() {
        return newAddressGroup;
    }

    public String toString() {
        return "NIAddressGroupChangedEventImpl[old=" + oldAddressGroup + ", new=" + newAddressGroup + "]";
    }
}
