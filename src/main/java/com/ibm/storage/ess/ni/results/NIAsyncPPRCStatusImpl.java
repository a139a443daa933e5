package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCStatus;

/**
 * This class is an implementation of {@link NIAsyncPPRCStatus}, decoded from the
 * status block of the async PPRC query:
 * <pre>
 *  +0  1  flags: 0x80 the LSS is the master, 0x40 paused
 *  +1  1  session number
 *  +2  2  length of the block
 *  +4  2  consistency group interval (seconds)
 *  +6  2  maximum coordination interval (milliseconds)
 *  +8  2  maximum drain time (seconds)
 *  +10 1  master state
 *  +11 1  number of subordinates
 *  +12 4  consistency groups formed
 *  +16 4  failed consistency group attempts
 *  +20 4  time of the last consistency group (seconds since 1970)
 * </pre>
 */
public class NIAsyncPPRCStatusImpl extends NIRawStatusImpl implements NIAsyncPPRCStatus {

  private static final long serialVersionUID = 1L;

  public NIAsyncPPRCStatusImpl(byte[] rawData, int code) {
    super(rawData, code);
  }

  public boolean isMaster() {
    return isFlagSet(0, 0x80);
  }

  public boolean isPaused() {
    return isFlagSet(0, 0x40);
  }

  public int getSessionNumber() {
    return (int) readNumber(1, 1);
  }

  public int getConsistencyGroupInterval() {
    return (int) readNumber(4, 2);
  }

  public int getMaxCoordinationInterval() {
    return (int) readNumber(6, 2);
  }

  public int getMaxDrainTime() {
    return (int) readNumber(8, 2);
  }

  public int getMasterState() {
    return (int) readNumber(10, 1);
  }

  public int getSubordinateCount() {
    return (int) readNumber(11, 1);
  }

  public long getSuccessfulConsistencyGroups() {
    return readNumber(12, 4);
  }

  public long getFailedConsistencyGroups() {
    return readNumber(16, 4);
  }

  public long getLastConsistencyGroupTime() {
    return readNumber(20, 4);
  }

  public String toString() {
    return super.toString() + "; Master: " + isMaster() + "; Paused: " + isPaused()
        + "; Session: " + getSessionNumber() + "; Master state: " + getMasterState()
        + "; Subordinates: " + getSubordinateCount()
        + "; CGs formed: " + getSuccessfulConsistencyGroups()
        + "; CGs failed: " + getFailedConsistencyGroups();
  }
}
