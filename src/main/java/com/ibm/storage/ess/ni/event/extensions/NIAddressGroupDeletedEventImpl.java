package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIAddressGroup;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an address group was deleted. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the address group object itself.
 */
public class NIAddressGroupDeletedEventImpl extends NIAddressGroupEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The deleted address group.
     */
    private NIAddressGroup addressGroup = null;

    public NIAddressGroupDeletedEventImpl() {
        super();
    }

    public NIAddressGroupDeletedEventImpl(NIAddressGroup addressGroup) {
        super();
        this.addressGroup = addressGroup;
    }

    /**
     * Extracts the address group from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        addressGroup = extractNIAddressGroup(byteArray, 0, false);
    }

    /**
     * @return The deleted address group
     */
    public NIAddressGroup getAddressGroup() {
        return addressGroup;
    }

    public String toString() {
        return "NIAddressGroupDeletedEventImpl[" + addressGroup + "]";
    }
}
