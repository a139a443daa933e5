package com.ibm.storage.ess.ni.event.extensions;

/**
 * A copy services event that can take its data from one record of a bulk
 * event, see <code>NICopyServicesBulkEventHolder</code>.
 */
public interface NICopyServicesBulkEvent {

    /**
     * Adds the record that starts at the given offset.
     * 
     * @param offset Index of the first byte of the record in data
     * @param data The whole bulk event data
     */
    public void setData(int offset, byte[] data);
}
