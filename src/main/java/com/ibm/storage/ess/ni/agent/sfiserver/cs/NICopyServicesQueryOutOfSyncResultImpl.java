/*
 * Gathers out-of-sync track counts one report at a time and hands them back as a primitive array.
 * addOutOfSyncReport appends each count to a Vector in call order, and getNumOutOfSyncTracks
 * copies them into a new long[] on every call. isSuccessful and getCode return fields that start
 * as false and 0.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.cs;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NIQueryOutOfSyncResult;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.Vector;

public class NICopyServicesQueryOutOfSyncResultImpl 
  implements NIQueryOutOfSyncResult {
    
    /**
     * Holds Long values in insertion order, so entry i of the returned array is the i-th reported
     * count.
     */
    private Vector listOfOutOfSync = new Vector();
    private boolean success = false;
    private int retCode = 0;
    
    private static final Logger logger =
                NILoggerFactory.getLogger(
                        NICopyServicesQueryOutOfSyncResultImpl.class);
    
    /** Creates a new instance of NICopyServicesQueryOutOfSyncResultImpl */
    public NICopyServicesQueryOutOfSyncResultImpl() {
    }
    
    public void addOutOfSyncReport(long tracks) {
        listOfOutOfSync.add(new Long(tracks));
        
        logger.trace("added entry #" + 
                listOfOutOfSync.size(), getClass().getName(),
                "addRelationship", null);
    }

    /**
     * Builds a fresh array each call, so writing to it leaves the stored list unchanged; with no
     * reports it returns a zero-length array.
     */
    public long[] getNumOutOfSyncTracks() {
        long[] outOfSyncList = new long[listOfOutOfSync.size()];
        for (int i=0; i < listOfOutOfSync.size(); i++) {
            outOfSyncList[i] = ((Long)listOfOutOfSync.get(i)).longValue();
        }
        
        return outOfSyncList;
    }
    
    public boolean isSuccessful() {
        return success;
    }
    
    public int getCode() {
        return retCode;
    }
}
