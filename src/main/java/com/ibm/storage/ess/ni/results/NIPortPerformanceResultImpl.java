/*
 * Holds the performance counters of one I/O port, together with the collection time, the link type
 * and two increment bytes. The full constructor fills every counter for a successful or failed
 * query. The two-argument constructor builds a failed result that names only the port. Every
 * getter returns its field unchanged, and nothing here derives rates or totals.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import java.util.Calendar;

/**
 * This class is an implementation of {@link NIPortPerformanceResult}.
 */
public class NIPortPerformanceResultImpl extends NIResultImpl implements NIPortPerformanceResult {

  private static final long serialVersionUID = 1L;

  /**
   * All byte fields are signed in Java, so a reported value of 0xC8 reads back as -56; mask with
   * 0xFF to read it as unsigned.
   */
  private byte linkType;
  /**
   * The Calendar is kept by reference, so a caller that changes it also changes this result.
   */
  private Calendar timeCollected;
  private NIIOPortID ioPortID;
  /**
   * Kept as raw bytes and not interpreted anywhere here.
   */
  private byte byteIncrement;
  private byte timeIncrement;
  /**
   * These counters are stored exactly as passed, and no unit conversion is applied here.
   */
  private long eckdBytesRead;
  private long eckdReadOperations;
  private long eckdBytesWritten;
  private long eckdWriteOperations;
  private long eckdReadTime;
  private long eckdWriteTime;
  private long scsiBytesRead;
  private long scsiReadOperations;
  private long scsiBytesWritten;
  private long scsiWriteOperations;
  private long pprcReceivedBytes;
  private long pprcSendBytes;
  private long pprcSendOperations;
  private long pprcReceivedOperations;
  private long pprcSendTime;
  private long pprcReceivedTime;
  private long scsiReadTime;
  private long scsiWriteTime;

  /**
   * Twenty long counters come in a row, so swapping two of them compiles without error. The PPRC
   * counters arrive in the order received bytes, send bytes, send operations, received operations,
   * send time, received time. The two SCSI time counters come last rather than next to the other
   * SCSI counters.
   */
  public NIPortPerformanceResultImpl(byte linkType,
      Calendar timeCollected,
      NIIOPortID ioPortID,
      byte byteIncrement,
      byte timeIncrement,
      long eckdBytesRead,
      long eckdReadOperations,
      long eckdBytesWritten,
      long eckdWriteOperations,
      long eckdReadTime,
      long eckdWriteTime,
      long scsiBytesRead,
      long scsiReadOperations,
      long scsiBytesWritten,
      long scsiWriteOperations,
      long pprcReceivedBytes,
      long pprcSendBytes,
      long pprcSendOperations,
      long pprcReceivedOperations,
      long pprcSendTime,
      long pprcReceivedTime,
      long scsiReadTime,
      long scsiWriteTime,
      boolean successful,
      long code) {
    super(successful, code);
    this.linkType = linkType;
    this.timeCollected = timeCollected;
    this.ioPortID = ioPortID;
    this.byteIncrement = byteIncrement;
    this.timeIncrement = timeIncrement;
    this.eckdBytesRead = eckdBytesRead;
    this.eckdReadOperations = eckdReadOperations;
    this.eckdBytesWritten = eckdBytesWritten;
    this.eckdWriteOperations = eckdWriteOperations;
    this.eckdReadTime = eckdReadTime;
    this.eckdWriteTime = eckdWriteTime;
    this.scsiBytesRead = scsiBytesRead;
    this.scsiReadOperations = scsiReadOperations;
    this.scsiBytesWritten = scsiBytesWritten;
    this.scsiWriteOperations = scsiWriteOperations;
    this.pprcReceivedBytes = pprcReceivedBytes;
    this.pprcSendBytes = pprcSendBytes;
    this.pprcSendOperations = pprcSendOperations;
    this.pprcReceivedOperations = pprcReceivedOperations;
    this.pprcSendTime = pprcSendTime;
    this.pprcReceivedTime = pprcReceivedTime;
    this.scsiReadTime = scsiReadTime;
    this.scsiWriteTime = scsiWriteTime;
  }

  /**
   * Builds a failed result for the given ioPortID (which may be null).
   */
  public NIPortPerformanceResultImpl(long code, NIIOPortID ioPortID) {
    // Only the port is set, so every counter and byte stays 0 and timeCollected stays null. A
    // reader of a failed result therefore sees zeros, not an error.
    super(false, code);
    this.ioPortID = ioPortID;
  }

  public byte getLinkType() {
    return linkType;
  }

  public Calendar getTimeCollected() {
    return timeCollected;
  }

  /**
   * This getter's name differs from its field's name, ioPortID.
   */
  public NIIOPortID getIOPort() {
    return ioPortID;
  }

  public byte getByteIncrement() {
    return byteIncrement;
  }

  public byte getTimeIncrement() {
    return timeIncrement;
  }

  public long getEckdBytesRead() {
    return eckdBytesRead;
  }

  public long getEckdReadOperations() {
    return eckdReadOperations;
  }

  public long getEckdBytesWritten() {
    return eckdBytesWritten;
  }

  public long getEckdWriteOperations() {
    return eckdWriteOperations;
  }

  public long getEckdReadTime() {
    return eckdReadTime;
  }

  public long getEckdWriteTime() {
    return eckdWriteTime;
  }

  public long getScsiBytesRead() {
    return scsiBytesRead;
  }

  public long getScsiReadOperations() {
    return scsiReadOperations;
  }

  public long getScsiBytesWritten() {
    return scsiBytesWritten;
  }

  public long getScsiWriteOperations() {
    return scsiWriteOperations;
  }

  public long getPprcReceivedBytes() {
    return pprcReceivedBytes;
  }

  public long getPprcSendBytes() {
    return pprcSendBytes;
  }

  public long getPprcSendOperations() {
    return pprcSendOperations;
  }

  public long getPprcReceivedOperations() {
    return pprcReceivedOperations;
  }

  public long getPprcSendTime() {
    return pprcSendTime;
  }

  public long getPprcReceivedTime() {
    return pprcReceivedTime;
  }

  public long getScsiReadTime() {
    return scsiReadTime;
  }

  public long getScsiWriteTime() {
    return scsiWriteTime;
  }

  /**
   * Appends every field after the base text, in field order. On a result from the failed
   * constructor, this shows zeros and "timeCollected: null".
   */
  public String toString() {
    return super.toString()
        + "; linkType: " + linkType
        + "; timeCollected: " + timeCollected
        + "; ioPortID: " + ioPortID
        + "; byteIncrement: " + byteIncrement
        + "; timeIncrement: " + timeIncrement
        + "; eckdBytesRead: " + eckdBytesRead
        + "; eckdReadOperations: " + eckdReadOperations
        + "; eckdBytesWritten: " + eckdBytesWritten
        + "; eckdWriteOperations: " + eckdWriteOperations
        + "; eckdReadTime: " + eckdReadTime
        + "; eckdWriteTime: " + eckdWriteTime
        + "; scsiBytesRead: " + scsiBytesRead
        + "; scsiReadOperations: " + scsiReadOperations
        + "; scsiBytesWritten: " + scsiBytesWritten
        + "; scsiWriteOperations: " + scsiWriteOperations
        + "; pprcReceivedBytes: " + pprcReceivedBytes
        + "; pprcSendBytes: " + pprcSendBytes
        + "; pprcSendOperations: " + pprcSendOperations
        + "; pprcReceivedOperations: " + pprcReceivedOperations
        + "; pprcSendTime: " + pprcSendTime
        + "; pprcReceivedTime: " + pprcReceivedTime
        + "; scsiReadTime: " + scsiReadTime
        + "; scsiWriteTime: " + scsiWriteTime;
  }
}
