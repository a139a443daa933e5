/*
 * Carries one rank's performance sample, or the failure to get it, on top of the success flag and
 * outcome code kept by NIResultImpl. The full constructor records byte counts, operation counts
 * and response times for reads and writes, plus the collection time. The two-argument constructor
 * records only the code and the rank, so every counter reads 0 and getTimeCollected returns null.
 * No method here changes a field after construction. toString appends each field after
 * NIResultImpl's class name, success flag and hex code.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIRankPerformanceResult;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import java.util.Calendar;

/**
 * This class is an implementation of {@link NIRankPerformanceResult}.
 */
public class NIRankPerformanceResultImpl extends NIResultImpl implements NIRankPerformanceResult {

  /**
   * Fixed at 1L, so the stream class version does not change when fields are added or removed; a
   * field missing from an older stream deserializes at its default value.
   */
  private static final long serialVersionUID = 1L;

  private NIRankID rankID;
  private long bytesRead;
  private long readOperations;
  private long bytesWritten;
  private long writeOperations;
  private Calendar timeCollected;
  private long readResponseTime;
  private long writeResponseTime;

  public NIRankPerformanceResultImpl(NIRankID rankID,
      long bytesRead,
      long readOperations,
      long bytesWritten,
      long writeOperations,
      Calendar timeCollected,
      long readResponseTime,
      long writeResponseTime,
      boolean successful,
      long code) {
    // NIResultImpl keeps code as a long and gives back only its low 32 bits from getCode;
    // successful is taken as given, not derived from code.
    super(successful, code);
    this.rankID = rankID;
    this.bytesRead = bytesRead;
    this.readOperations = readOperations;
    this.bytesWritten = bytesWritten;
    this.writeOperations = writeOperations;
    // The Calendar reference is stored as passed, with no copy, so later changes to that Calendar
    // by the caller change what getTimeCollected returns.
    this.timeCollected = timeCollected;
    this.readResponseTime = readResponseTime;
    this.writeResponseTime = writeResponseTime;
  }

  /**
   * Builds a failed result for the given rankID (which may be null).
   */
  public NIRankPerformanceResultImpl(long code, NIRankID rankID) {
    // Forces successful to false whatever code holds; every counter stays 0 and timeCollected
    // stays null, so a 0 here does not mean no activity unless isSuccessful is checked first.
    super(false, code);
    this.rankID = rankID;
  }

  public NIRankID getRank() {
    return rankID;
  }

  public long getBytesRead() {
    return bytesRead;
  }

  public long getReadOperations() {
    return readOperations;
  }

  public long getBytesWritten() {
    return bytesWritten;
  }

  public long getWriteOperations() {
    return writeOperations;
  }

  public Calendar getTimeCollected() {
    return timeCollected;
  }

  public long getReadResponseTime() {
    return readResponseTime;
  }

  public long getWriteResponseTime() {
    return writeResponseTime;
  }

  public String toString() {
    // A null rankID or timeCollected prints as null through string concatenation rather than
    // throwing.
    return super.toString()
        + "; rankID: " + rankID
        + "; bytesRead: " + bytesRead
        + "; readOperations: " + readOperations
        + "; bytesWritten: " + bytesWritten
        + "; writeOperations: " + writeOperations
        + "; timeCollected: " + timeCollected
        + "; readResponseTime: " + readResponseTime
        + "; writeResponseTime: " + writeResponseTime;
  }
}
