/*
 * Pairs a volume number with its volume serial string; unlike the result classes it does not
 * extend NIResultImpl, so it has no success flag or code.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIVolumeSerialDescriptor;

/**
 * This class is an implementation of {@link NIVolumeSerialDescriptor}.
 */
public class NIVolumeSerialDescriptorImpl implements NIVolumeSerialDescriptor {

  /**
   * The class itself does not declare Serializable, so this UID takes effect only through the
   * interface it implements.
   */
  private static final long serialVersionUID = 1L;

  private int volumeNumber;
  private String volumeSerial;

  public NIVolumeSerialDescriptorImpl(int volumeNumber, String volumeSerial) {
    this.volumeNumber = volumeNumber;
    this.volumeSerial = volumeSerial;
  }

  public int getVolumeNumber() {
    return volumeNumber;
  }

  public String getVolumeSerial() {
    return volumeSerial;
  }

  public String toString() {
    // A null serial prints as null through string concatenation.
    return "Volume: " + volumeNumber + "; Serial: " + volumeSerial;
  }
}
