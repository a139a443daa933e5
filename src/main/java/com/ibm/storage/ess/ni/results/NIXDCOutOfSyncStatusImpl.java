package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIXDCOutOfSyncStatus;

/**
 * This class is an implementation of {@link NIXDCOutOfSyncStatus}, decoded from
 * the 8-byte block of the out-of-sync query: the number of out-of-sync tracks.
 */
public class NIXDCOutOfSyncStatusImpl extends NIRawStatusImpl implements NIXDCOutOfSyncStatus {

  private static final long serialVersionUID = 1L;

  public NIXDCOutOfSyncStatusImpl(byte[] rawData, int code) {
    super(rawData, code);
  }

  public long getOutOfSyncTracks() {
    return readNumber(0, 8);
  }

  public String toString() {
    return super.toString() + "; Out-of-sync tracks: " + getOutOfSyncTracks();
  }
}
