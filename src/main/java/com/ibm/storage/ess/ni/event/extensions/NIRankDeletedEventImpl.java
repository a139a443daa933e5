package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when a rank was deleted. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the rank object itself.
 */
public class NIRankDeletedEventImpl extends NIRankEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The deleted rank.
     */
    private NIRank rank = null;

    public NIRankDeletedEventImpl() {
        super();
    }

    public NIRankDeletedEventImpl(NIRank rank) {
        super();
        this.rank = rank;
    }

    /**
     * Extracts the rank from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        rank = extractNIRank(byteArray, 0, false);
    }

    /**
     * @return The deleted rank
     */
    public NIRank getRank() {
        return rank;
    }

    public String toString() {
        return "NIRankDeletedEventImpl[" + rank + "]";
    }
}
