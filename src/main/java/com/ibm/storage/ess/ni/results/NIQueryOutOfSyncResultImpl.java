/*
 * Holds the outcome of an out-of-sync track query as an array of counts. The flag and code go to
 * the base result.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQueryOutOfSyncResult;

/**
 * This class is an implementation of {@link NIQueryOutOfSyncResult}.
 */
public class NIQueryOutOfSyncResultImpl extends NIResultImpl implements NIQueryOutOfSyncResult {

  private static final long serialVersionUID = 1L;

  private long[] numOutOfSyncTracks;

  public NIQueryOutOfSyncResultImpl(long[] numOutOfSyncTracks, boolean successful, long code) {
    super(successful, code);
    this.numOutOfSyncTracks = numOutOfSyncTracks;
  }

  public long[] getNumOutOfSyncTracks() {
    return numOutOfSyncTracks;
  }

  public String toString() {
    return super.toString()
        + "; numOutOfSyncTracks: " + ((numOutOfSyncTracks == null) ? "null" : java.util.Arrays.toString(numOutOfSyncTracks));
  }
}
