package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a rank changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NIRankChangedEventImpl extends NIRankEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The rank before the change, null when not known.
     */
    private NIRank oldRank = null;

    /**
     * The rank after the change.
     */
    private NIRank newRank = null;

    public NIRankChangedEventImpl() {
        super();
    }

    public NIRankChangedEventImpl(NIRank oldRank, NIRank newRank) {
        super();
        this.oldRank = oldRank;
        this.newRank = newRank;
    }

    /**
     * Extracts the changed rank from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newRank = extractNIRank(byteArray, 0, false);
    }

    /**
     * @return The rank before the change, or null when not known
     */
    public NIRank getOldRank() {
        return oldRank;
    }

    /**
     * @return The rank after the change
     */
    public NIRank getNewRank() {
        return newRank;
    }

    public String toString() {
        return "NIRankChangedEventImpl[old=" + oldRank + ", new=" + newRank + "]";
    }
}
