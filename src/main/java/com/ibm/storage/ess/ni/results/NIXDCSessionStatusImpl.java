package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIXDCSessionStatus;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * This class is an implementation of {@link NIXDCSessionStatus}, decoded from the
 * block of the session query:
 * <pre>
 *  +0  2  length of the block
 *  +2  1  number of sessions N
 *  +3  1  reserved
 *  +4  N entries of 4 bytes: session number (1), state (1), volume count (2)
 * </pre>
 * Only the entries that lie completely inside the block are counted.
 */
public class NIXDCSessionStatusImpl extends NIRawStatusImpl implements NIXDCSessionStatus {

  private static final long serialVersionUID = 1L;

  private static final int HEADER_LENGTH = 4;
  private static final int ENTRY_LENGTH = 4;

  private NIESSID essID;

  public NIXDCSessionStatusImpl(byte[] rawData, int code, NIESSID essID) {
    super(rawData, code);
    this.essID = essID;
  }

  public NIESSID getESSID() {
    return essID;
  }

  public int getSessionCount() {
    int fit = (rawData.length - HEADER_LENGTH) / ENTRY_LENGTH;
    return Math.max(0, Math.min((int) readNumber(2, 1), fit));
  }

  private int entryOffset(int index) {
    if (index < 0 || index >= getSessionCount()) {
      throw new IndexOutOfBoundsException("session index " + index);
    }
    return HEADER_LENGTH + index * ENTRY_LENGTH;
  }

  public int getSessionNumber(int index) {
    return (int) readNumber(entryOffset(index), 1);
  }

  public int getSessionState(int index) {
    return (int) readNumber(entryOffset(index) + 1, 1);
  }

  public int getVolumeCount(int index) {
    return (int) readNumber(entryOffset(index) + 2, 2);
  }

  public String toString() {
    StringBuffer buf = new StringBuffer(super.toString()).append("; ESS: ").append(essID)
        .append("; Sessions: [");
    for (int i = 0; i < getSessionCount(); i++) {
      buf.append(getSessionNumber(i)).append(" state ").append(getSessionState(i))
         .append(" volumes ").append(getVolumeCount(i)).append((i < getSessionCount() - 1) ? ", " : "");
    }
    return buf.append("]").toString();
  }
}
