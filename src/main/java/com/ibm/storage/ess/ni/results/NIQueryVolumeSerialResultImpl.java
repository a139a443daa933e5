/*
 * Holds the outcome of a volume serial query for one LSS. The flag and code go to the base result,
 * and the LSS ID and the Vector of descriptors are stored as given.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.identifiers.NILSSID;

import java.util.Vector;

/**
 * This class is an implementation of {@link NIQueryVolumeSerialResult}.
 */
public class NIQueryVolumeSerialResultImpl extends NIResultImpl implements NIQueryVolumeSerialResult {

  private static final long serialVersionUID = 1L;

  private NILSSID LSSID;
  /**
   * A raw Vector kept by reference, with its element type not checked here. Changes the caller
   * makes later show through the getter.
   */
  private Vector volumeSerialDescriptors;

  public NIQueryVolumeSerialResultImpl(NILSSID LSSID, Vector volumeSerialDescriptors, boolean successful, int code) {
    super(successful, code);
    this.LSSID = LSSID;
    this.volumeSerialDescriptors = volumeSerialDescriptors;
  }

  public NILSSID getLSSID() {
    return LSSID;
  }

  public Vector getVolumeSerialDescriptors() {
    return volumeSerialDescriptors;
  }

  public String toString() {
    // The Vector prints its elements in brackets, and a null Vector prints as "null".
    return super.toString()
        + "; LSSID: " + LSSID
        + "; volumeSerialDescriptors: " + volumeSerialDescriptors;
  }
}
