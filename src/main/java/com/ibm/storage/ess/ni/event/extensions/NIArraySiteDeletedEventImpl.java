package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an array site was deleted. From the storage image it is built by
 * the event factory and filled by <code>setData</code>; the server builds it
 * from the array site object itself.
 */
public class NIArraySiteDeletedEventImpl extends NIArraySiteEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The deleted array site.
     */
    private NIArraySite arraySite = null;

    public NIArraySiteDeletedEventImpl() {
        super();
    }

    /**
     * Extracts the array site from the record, which starts at the first byte of
     * data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        arraySite = extractNIArraySite(byteArray, 0, false);
    }

    /**
     * @return The deleted array site
     */
    public NIArraySite getArraySite() {
        return arraySite;
    }

    public String toString() {
        return "NIArraySiteDeletedEventImpl[" + arraySite + "]";
    }
}
