/*
 * Holds one volume's performance sample, or the failure to get it: cache, transfer,
 * physical-storage and extent-pool counters, several flags and a time stamp, all set once by a
 * constructor and read back by plain getters. The long constructor copies each argument into the
 * field of the same name, in the same order. The two-argument constructor marks the result failed
 * and records only the code and volume ID, leaving every counter at 0, every flag false and
 * timeStamp and extentType null. toString appends every field after NIResultImpl's class name,
 * success flag and hex code.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIVolumePerformanceResult;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import java.util.Calendar;

/**
 * This class is an implementation of {@link NIVolumePerformanceResult}.
 */
public class NIVolumePerformanceResultImpl extends NIResultImpl implements NIVolumePerformanceResult {

  /**
   * Kept at 1L, so the stream class version does not change when fields are added or removed; data
   * serialized before such a change still reads back, and any field missing from the stream is
   * left at 0, false or null.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The only field besides those of NIResultImpl that the failure constructor sets; it may be null
   * when that constructor receives a null volume ID.
   */
  private NIVolumeID volumeID;
  /**
   * The same Calendar object is stored and returned, never copied here, so changes made to it by
   * the caller or by a reader of getTimeStamp are shared.
   */
  private Calendar timeStamp;
  /**
   * No ratio or total is derived here; each counter is returned exactly as passed, so any rate a
   * caller forms, such as hits over requests, must handle the 0 values that a failed result holds.
   */
  private long readNormalRequests;
  private long readNormalRequestsHits;
  private long readSequentialRequests;
  private long readSequentialRequestsHits;
  private long writeNormalRequests;
  private long writeSequentialRequests;
  /**
   * Each counter is a long taken as given, with no check for negative values or for a hit count
   * above its request count.
   */
  private long readCacheFastWriteRequests;
  private long readCacheFastWriteRequestsHits;
  private long cacheFastWriteRequests;
  private long cacheFastWriteRequestsHits;
  private long dasdFastWriteRequestsHits;
  private long dasdFastWriteSequentialRequestsHits;
  private long inhibitCacheLoadingRequests;
  private long bypassCacheRequests;
  /**
   * The three transfer operation counts are kept apart; the constructor neither adds nor compares
   * them.
   */
  private long sequentialDasdCacheTransferOperationCount;
  private long dasdCacheTransferOperationCount;
  private long cacheDasdTransferOperationCount;
  private long normalDasdFastWriteWriteOperationCount;
  private long normalSequentialDasdFastWriteOperationCount;
  /**
   * The delay counters are copied unchanged like the rest; a failed result reports 0 for them,
   * which looks the same as no delay unless isSuccessful is checked.
   */
  private long dasdFastWriteOperationsDelayedByNvs;
  private long operationsDelayedByCacheSpace;
  private long recordCacheReadMisses;
  private long quickWritePromotes;
  private long irregularTrackAccess;
  private long irregularTrackAccessHits;
  private long recordModeReadOperations;
  private long tracksReadForCcOrXrc;
  private long contaminatingWritesForCcOrXrc;
  private long tracksTransferedToPprcPair;
  private long nvsSpaceAllocations;
  /**
   * cacheAccessType and cacheAction are plain ints, not enums; their codes pass through unchanged
   * and no range is checked.
   */
  private int cacheAccessType;
  private int cacheAction;
  private long lowerInterfaceActivity;
  /**
   * extentPoolID, extentType and isExtentPoolInfo are set independently; the constructor does not
   * require the first two to hold anything meaningful when isExtentPoolInfo is false.
   */
  private int extentPoolID;
  /**
   * Null in a result from the failure constructor; toString then prints it as null.
   */
  private NIExtentType extentType;
  private boolean isExtentPoolInfo;
  /**
   * The physical-storage counters are separate from bytesRead and bytesWritten below; the
   * constructor fills both sets from separate arguments and relates neither to the other.
   */
  private long physicalStorageReadOperations;
  private long physicalStorageWriteOperations;
  private long physicalStorageBytesRead;
  private long physicalStorageBytesWritten;
  /**
   * Response times are stored as raw longs; no unit conversion or averaging over operation counts
   * happens here.
   */
  private long physicalStorageReadResponseTime;
  private long physicalStorageWriteResponseTime;
  /**
   * isSequential, isUnaligned, isExtentScattered and isNoCylinder are plain flags read by getters
   * of the same name; each is false in a failed result.
   */
  private boolean isSequential;
  private long bytesRead;
  private long bytesWritten;
  /**
   * The accumulated times are stored as passed; no per-operation average is computed here.
   */
  private long readAccumulatedTime;
  private long writeAccumulatedTime;
  private boolean isUnaligned;
  private boolean isExtentScattered;
  private boolean isNoCylinder;

  /**
   * Takes 54 arguments: 52 field values followed by successful and code. Many neighboring
   * parameters share a type (long, int or boolean), so two arguments swapped by position still
   * compile and silently land in the wrong fields. successful is taken as given, not derived from
   * code.
   */
  public NIVolumePerformanceResultImpl(NIVolumeID volumeID,
      Calendar timeStamp,
      long readNormalRequests,
      long readNormalRequestsHits,
      long readSequentialRequests,
      long readSequentialRequestsHits,
      long writeNormalRequests,
      long writeSequentialRequests,
      long readCacheFastWriteRequests,
      long readCacheFastWriteRequestsHits,
      long cacheFastWriteRequests,
      long cacheFastWriteRequestsHits,
      long dasdFastWriteRequestsHits,
      long dasdFastWriteSequentialRequestsHits,
      long inhibitCacheLoadingRequests,
      long bypassCacheRequests,
      long sequentialDasdCacheTransferOperationCount,
      long dasdCacheTransferOperationCount,
      long cacheDasdTransferOperationCount,
      long normalDasdFastWriteWriteOperationCount,
      long normalSequentialDasdFastWriteOperationCount,
      long dasdFastWriteOperationsDelayedByNvs,
      long operationsDelayedByCacheSpace,
      long recordCacheReadMisses,
      long quickWritePromotes,
      long irregularTrackAccess,
      long irregularTrackAccessHits,
      long recordModeReadOperations,
      long tracksReadForCcOrXrc,
      long contaminatingWritesForCcOrXrc,
      long tracksTransferedToPprcPair,
      long nvsSpaceAllocations,
      int cacheAccessType,
      int cacheAction,
      long lowerInterfaceActivity,
      int extentPoolID,
      NIExtentType extentType,
      boolean isExtentPoolInfo,
      long physicalStorageReadOperations,
      long physicalStorageWriteOperations,
      long physicalStorageBytesRead,
      long physicalStorageBytesWritten,
      long physicalStorageReadResponseTime,
      long physicalStorageWriteResponseTime,
      boolean isSequential,
      long bytesRead,
      long bytesWritten,
      long readAccumulatedTime,
      long writeAccumulatedTime,
      boolean isUnaligned,
      boolean isExtentScattered,
      boolean isNoCylinder,
      boolean successful,
      long code) {
    // NIResultImpl keeps code as a long, but getCode returns only its low 32 bits; for example a
    // code of 0x100000005 reads back as 5.
    super(successful, code);
    // The assignments follow the parameter order; a new field needs its parameter, assignment,
    // getter and toString entry added together, or it silently stays at its default.
    this.volumeID = volumeID;
    this.timeStamp = timeStamp;
    this.readNormalRequests = readNormalRequests;
    this.readNormalRequestsHits = readNormalRequestsHits;
    this.readSequentialRequests = readSequentialRequests;
    this.readSequentialRequestsHits = readSequentialRequestsHits;
    this.writeNormalRequests = writeNormalRequests;
    this.writeSequentialRequests = writeSequentialRequests;
    this.readCacheFastWriteRequests = readCacheFastWriteRequests;
    this.readCacheFastWriteRequestsHits = readCacheFastWriteRequestsHits;
    this.cacheFastWriteRequests = cacheFastWriteRequests;
    this.cacheFastWriteRequestsHits = cacheFastWriteRequestsHits;
    this.dasdFastWriteRequestsHits = dasdFastWriteRequestsHits;
    this.dasdFastWriteSequentialRequestsHits = dasdFastWriteSequentialRequestsHits;
    this.inhibitCacheLoadingRequests = inhibitCacheLoadingRequests;
    this.bypassCacheRequests = bypassCacheRequests;
    this.sequentialDasdCacheTransferOperationCount = sequentialDasdCacheTransferOperationCount;
    this.dasdCacheTransferOperationCount = dasdCacheTransferOperationCount;
    this.cacheDasdTransferOperationCount = cacheDasdTransferOperationCount;
    this.normalDasdFastWriteWriteOperationCount = normalDasdFastWriteWriteOperationCount;
    this.normalSequentialDasdFastWriteOperationCount = normalSequentialDasdFastWriteOperationCount;
    this.dasdFastWriteOperationsDelayedByNvs = dasdFastWriteOperationsDelayedByNvs;
    this.operationsDelayedByCacheSpace = operationsDelayedByCacheSpace;
    this.recordCacheReadMisses = recordCacheReadMisses;
    this.quickWritePromotes = quickWritePromotes;
    this.irregularTrackAccess = irregularTrackAccess;
    this.irregularTrackAccessHits = irregularTrackAccessHits;
    this.recordModeReadOperations = recordModeReadOperations;
    this.tracksReadForCcOrXrc = tracksReadForCcOrXrc;
    this.contaminatingWritesForCcOrXrc = contaminatingWritesForCcOrXrc;
    this.tracksTransferedToPprcPair = tracksTransferedToPprcPair;
    this.nvsSpaceAllocations = nvsSpaceAllocations;
    this.cacheAccessType = cacheAccessType;
    this.cacheAction = cacheAction;
    this.lowerInterfaceActivity = lowerInterfaceActivity;
    this.extentPoolID = extentPoolID;
    // extentType is a reference and may be null; nothing here checks it.
    this.extentType = extentType;
    this.isExtentPoolInfo = isExtentPoolInfo;
    this.physicalStorageReadOperations = physicalStorageReadOperations;
    this.physicalStorageWriteOperations = physicalStorageWriteOperations;
    this.physicalStorageBytesRead = physicalStorageBytesRead;
    this.physicalStorageBytesWritten = physicalStorageBytesWritten;
    this.physicalStorageReadResponseTime = physicalStorageReadResponseTime;
    this.physicalStorageWriteResponseTime = physicalStorageWriteResponseTime;
    this.isSequential = isSequential;
    this.bytesRead = bytesRead;
    this.bytesWritten = bytesWritten;
    this.readAccumulatedTime = readAccumulatedTime;
    this.writeAccumulatedTime = writeAccumulatedTime;
    this.isUnaligned = isUnaligned;
    this.isExtentScattered = isExtentScattered;
    this.isNoCylinder = isNoCylinder;
  }

  /**
   * Builds a failed result for the given volumeID (which may be null).
   */
  public NIVolumePerformanceResultImpl(long code, NIVolumeID volumeID) {
    // Marks the result failed whatever code holds. All 51 other fields stay at Java defaults: 0
    // for the counters, IDs and int codes, false for the five flags, and null for timeStamp and
    // extentType. The overloads differ in argument count, so the reversed order of code and ID
    // here cannot be confused with the long constructor.
    super(false, code);
    this.volumeID = volumeID;
  }

  /**
   * Returns the volume ID given to either constructor; it is the only identifying value a failed
   * result carries.
   */
  public NIVolumeID getVolume() {
    return volumeID;
  }

  /**
   * Returns the stored Calendar itself; a failed result returns null here.
   */
  public Calendar getTimeStamp() {
    return timeStamp;
  }

  public long getReadNormalRequests() {
    return readNormalRequests;
  }

  public long getReadNormalRequestsHits() {
    return readNormalRequestsHits;
  }

  public long getReadSequentialRequests() {
    return readSequentialRequests;
  }

  public long getReadSequentialRequestsHits() {
    return readSequentialRequestsHits;
  }

  public long getWriteNormalRequests() {
    return writeNormalRequests;
  }

  public long getWriteSequentialRequests() {
    return writeSequentialRequests;
  }

  public long getReadCacheFastWriteRequests() {
    return readCacheFastWriteRequests;
  }

  public long getReadCacheFastWriteRequestsHits() {
    return readCacheFastWriteRequestsHits;
  }

  public long getCacheFastWriteRequests() {
    return cacheFastWriteRequests;
  }

  public long getCacheFastWriteRequestsHits() {
    return cacheFastWriteRequestsHits;
  }

  public long getDasdFastWriteRequestsHits() {
    return dasdFastWriteRequestsHits;
  }

  public long getDasdFastWriteSequentialRequestsHits() {
    return dasdFastWriteSequentialRequestsHits;
  }

  public long getInhibitCacheLoadingRequests() {
    return inhibitCacheLoadingRequests;
  }

  public long getBypassCacheRequests() {
    return bypassCacheRequests;
  }

  public long getSequentialDasdCacheTransferOperationCount() {
    return sequentialDasdCacheTransferOperationCount;
  }

  public long getDasdCacheTransferOperationCount() {
    return dasdCacheTransferOperationCount;
  }

  public long getCacheDasdTransferOperationCount() {
    return cacheDasdTransferOperationCount;
  }

  public long getNormalDasdFastWriteWriteOperationCount() {
    return normalDasdFastWriteWriteOperationCount;
  }

  public long getNormalSequentialDasdFastWriteOperationCount() {
    return normalSequentialDasdFastWriteOperationCount;
  }

  public long getDasdFastWriteOperationsDelayedByNvs() {
    return dasdFastWriteOperationsDelayedByNvs;
  }

  public long getOperationsDelayedByCacheSpace() {
    return operationsDelayedByCacheSpace;
  }

  public long getRecordCacheReadMisses() {
    return recordCacheReadMisses;
  }

  public long getQuickWritePromotes() {
    return quickWritePromotes;
  }

  public long getIrregularTrackAccess() {
    return irregularTrackAccess;
  }

  public long getIrregularTrackAccessHits() {
    return irregularTrackAccessHits;
  }

  public long getRecordModeReadOperations() {
    return recordModeReadOperations;
  }

  public long getTracksReadForCcOrXrc() {
    return tracksReadForCcOrXrc;
  }

  public long getContaminatingWritesForCcOrXrc() {
    return contaminatingWritesForCcOrXrc;
  }

  public long getTracksTransferedToPprcPair() {
    return tracksTransferedToPprcPair;
  }

  public long getNvsSpaceAllocations() {
    return nvsSpaceAllocations;
  }

  public int getCacheAccessType() {
    return cacheAccessType;
  }

  public int getCacheAction() {
    return cacheAction;
  }

  public long getLowerInterfaceActivity() {
    return lowerInterfaceActivity;
  }

  /**
   * Returns 0 both for a failed result and for a sample whose pool ID is 0, so check isSuccessful
   * and isExtentPoolInfo before relying on it.
   */
  public int getExtentPoolID() {
    return extentPoolID;
  }

  public NIExtentType getExtentType() {
    return extentType;
  }

  public boolean isExtentPoolInfo() {
    return isExtentPoolInfo;
  }

  public long getPhysicalStorageReadOperations() {
    return physicalStorageReadOperations;
  }

  public long getPhysicalStorageWriteOperations() {
    return physicalStorageWriteOperations;
  }

  public long getPhysicalStorageBytesRead() {
    return physicalStorageBytesRead;
  }

  public long getPhysicalStorageBytesWritten() {
    return physicalStorageBytesWritten;
  }

  public long getPhysicalStorageReadResponseTime() {
    return physicalStorageReadResponseTime;
  }

  public long getPhysicalStorageWriteResponseTime() {
    return physicalStorageWriteResponseTime;
  }

  public boolean isSequential() {
    return isSequential;
  }

  public long getBytesRead() {
    return bytesRead;
  }

  public long getBytesWritten() {
    return bytesWritten;
  }

  public long getReadAccumulatedTime() {
    return readAccumulatedTime;
  }

  public long getWriteAccumulatedTime() {
    return writeAccumulatedTime;
  }

  public boolean isUnaligned() {
    return isUnaligned;
  }

  public boolean isExtentScattered() {
    return isExtentScattered;
  }

  public boolean isNoCylinder() {
    return isNoCylinder;
  }

  public String toString() {
    // Builds one long line by concatenation, with fields in declaration order. A null volumeID,
    // timeStamp or extentType prints as null. timeStamp prints through Calendar's own toString,
    // which lists its internal fields rather than a formatted date.
    return super.toString()
        + "; volumeID: " + volumeID
        + "; timeStamp: " + timeStamp
        + "; readNormalRequests: " + readNormalRequests
        + "; readNormalRequestsHits: " + readNormalRequestsHits
        + "; readSequentialRequests: " + readSequentialRequests
        + "; readSequentialRequestsHits: " + readSequentialRequestsHits
        + "; writeNormalRequests: " + writeNormalRequests
        + "; writeSequentialRequests: " + writeSequentialRequests
        + "; readCacheFastWriteRequests: " + readCacheFastWriteRequests
        + "; readCacheFastWriteRequestsHits: " + readCacheFastWriteRequestsHits
        + "; cacheFastWriteRequests: " + cacheFastWriteRequests
        + "; cacheFastWriteRequestsHits: " + cacheFastWriteRequestsHits
        + "; dasdFastWriteRequestsHits: " + dasdFastWriteRequestsHits
        + "; dasdFastWriteSequentialRequestsHits: " + dasdFastWriteSequentialRequestsHits
        + "; inhibitCacheLoadingRequests: " + inhibitCacheLoadingRequests
        + "; bypassCacheRequests: " + bypassCacheRequests
        + "; sequentialDasdCacheTransferOperationCount: " + sequentialDasdCacheTransferOperationCount
        + "; dasdCacheTransferOperationCount: " + dasdCacheTransferOperationCount
        + "; cacheDasdTransferOperationCount: " + cacheDasdTransferOperationCount
        + "; normalDasdFastWriteWriteOperationCount: " + normalDasdFastWriteWriteOperationCount
        + "; normalSequentialDasdFastWriteOperationCount: " + normalSequentialDasdFastWriteOperationCount
        + "; dasdFastWriteOperationsDelayedByNvs: " + dasdFastWriteOperationsDelayedByNvs
        + "; operationsDelayedByCacheSpace: " + operationsDelayedByCacheSpace
        + "; recordCacheReadMisses: " + recordCacheReadMisses
        + "; quickWritePromotes: " + quickWritePromotes
        + "; irregularTrackAccess: " + irregularTrackAccess
        + "; irregularTrackAccessHits: " + irregularTrackAccessHits
        + "; recordModeReadOperations: " + recordModeReadOperations
        + "; tracksReadForCcOrXrc: " + tracksReadForCcOrXrc
        + "; contaminatingWritesForCcOrXrc: " + contaminatingWritesForCcOrXrc
        + "; tracksTransferedToPprcPair: " + tracksTransferedToPprcPair
        + "; nvsSpaceAllocations: " + nvsSpaceAllocations
        + "; cacheAccessType: " + cacheAccessType
        + "; cacheAction: " + cacheAction
        + "; lowerInterfaceActivity: " + lowerInterfaceActivity
        + "; extentPoolID: " + extentPoolID
        + "; extentType: " + extentType
        + "; isExtentPoolInfo: " + isExtentPoolInfo
        + "; physicalStorageReadOperations: " + physicalStorageReadOperations
        + "; physicalStorageWriteOperations: " + physicalStorageWriteOperations
        + "; physicalStorageBytesRead: " + physicalStorageBytesRead
        + "; physicalStorageBytesWritten: " + physicalStorageBytesWritten
        + "; physicalStorageReadResponseTime: " + physicalStorageReadResponseTime
        + "; physicalStorageWriteResponseTime: " + physicalStorageWriteResponseTime
        + "; isSequential: " + isSequential
        + "; bytesRead: " + bytesRead
        + "; bytesWritten: " + bytesWritten
        + "; readAccumulatedTime: " + readAccumulatedTime
        + "; writeAccumulatedTime: " + writeAccumulatedTime
        + "; isUnaligned: " + isUnaligned
        + "; isExtentScattered: " + isExtentScattered
        + "; isNoCylinder: " + isNoCylinder;
  }
}
