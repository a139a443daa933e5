package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event raised when an array site changed. From the storage image it carries the
 * new state only; the server also gives the state before the change.
 */
public class NIArraySiteChangedEventImpl extends NIArraySiteEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The array site before the change, null when not known.
     */
    private NIArraySite oldArraySite = null;

    /**
     * The array site after the change.
     */
    private NIArraySite newArraySite = null;

    public NIArraySiteChangedEventImpl() {
        super();
    }

    /**
     * Extracts the changed array site from the record, which starts at the first
     * byte of data and is big-endian.
     */
    public void setData(byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        newArraySite = extractNIArraySite(byteArray, 0, false);
    }

    /**
     * @return The array site before the change, or null when not known
     */
    public NIArraySite getOldArraySite() {
        return oldArraySite;
    }

    /**
     * @return The array site after the change
     */
    public NIArraySite getNewArraySite() {
        return newArraySite;
    }

    public String toString() {
        return "NIArraySiteChangedEventImpl[old=" + oldArraySite + ", new=" + newArraySite + "]";
    }
}
