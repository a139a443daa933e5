package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIXDCIncrementStatus;

/**
 * This class is an implementation of {@link NIXDCIncrementStatus}, decoded from
 * the 48-byte block of the increment status query:
 * <pre>
 *  +0  1  flags: 0x80 consistency group in progress, 0x40 FlashCopy background
 *         copy active, 0x20 out-of-sync bitmap in use
 *  +1  1  session number
 *  +2  2  number of volumes
 *  +4  4  increment number
 *  +8  8  out-of-sync tracks
 *  +16 8  FlashCopy tracks still to copy
 *  +24 4  increment start time (seconds since 1970)
 *  +28 20 reserved
 * </pre>
 */
public class NIXDCIncrementStatusImpl extends NIRawStatusImpl implements NIXDCIncrementStatus {

  private static final long serialVersionUID = 1L;

  public NIXDCIncrementStatusImpl(byte[] rawData, int code) {
    super(rawData, code);
  }

  public boolean isConsistencyGroupInProgress() {
    return isFlagSet(0, 0x80);
  }

  public boolean isFlashCopyBackgroundActive() {
    return isFlagSet(0, 0x40);
  }

  public boolean isOutOfSyncBitmapActive() {
    return isFlagSet(0, 0x20);
  }

  public int getSessionNumber() {
    return (int) readNumber(1, 1);
  }

  public int getVolumeCount() {
    return (int) readNumber(2, 2);
  }

  public long getIncrementNumber() {
    return readNumber(4, 4);
  }

  public long getOutOfSyncTracks() {
    return readNumber(8, 8);
  }

  public long getFlashCopyTracksToCopy() {
    return readNumber(16, 8);
  }

  public long getIncrementStartTime() {
    return readNumber(24, 4);
  }

  public String toString() {
    return super.toString() + "; Session: " + getSessionNumber() + "; Volumes: " + getVolumeCount()
        + "; Increment: " + getIncrementNumber() + "; Out-of-sync tracks: " + getOutOfSyncTracks()
        + "; FlashCopy tracks to copy: " + getFlashCopyTracksToCopy();
  }
}
