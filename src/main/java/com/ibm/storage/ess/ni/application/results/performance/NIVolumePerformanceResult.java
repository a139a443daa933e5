/*
 * Gives one volume's statistics taken at getTimeStamp: cache read and write requests with their
 * hits, transfers between cache and disk, fast write delays, copy services track counts, physical
 * storage operations with bytes and response times, and layout flags.
 */
package com.ibm.storage.ess.ni.application.results.performance;

import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import java.util.Calendar;

/**
 * The performance statistics of one volume.
 * The counters are those of the storage image at the time of collection;
 * differences between two collections give the activity in between.
 */
public interface NIVolumePerformanceResult extends NIResult
{
	public NIVolumeID getVolume();

	/**
	 * Named getTimeStamp here, where the other performance results use getTimeCollected for the
	 * same sample time.
	 */
	public Calendar getTimeStamp();

	public long getReadNormalRequests();

	/**
	 * Each Hits value pairs with the request count above it, so hits over requests gives a hit
	 * ratio; for example, 80 hits of 100 normal reads is 80 percent.
	 */
	public long getReadNormalRequestsHits();

	public long getReadSequentialRequests();

	public long getReadSequentialRequestsHits();

	public long getWriteNormalRequests();

	public long getWriteSequentialRequests();

	public long getReadCacheFastWriteRequests();

	public long getReadCacheFastWriteRequestsHits();

	public long getCacheFastWriteRequests();

	public long getCacheFastWriteRequestsHits();

	public long getDasdFastWriteRequestsHits();

	public long getDasdFastWriteSequentialRequestsHits();

	public long getInhibitCacheLoadingRequests();

	public long getBypassCacheRequests();

	public long getSequentialDasdCacheTransferOperationCount();

	public long getDasdCacheTransferOperationCount();

	public long getCacheDasdTransferOperationCount();

	public long getNormalDasdFastWriteWriteOperationCount();

	public long getNormalSequentialDasdFastWriteOperationCount();

	public long getDasdFastWriteOperationsDelayedByNvs();

	public long getOperationsDelayedByCacheSpace();

	public long getRecordCacheReadMisses();

	public long getQuickWritePromotes();

	public long getIrregularTrackAccess();

	public long getIrregularTrackAccessHits();

	public long getRecordModeReadOperations();

	public long getTracksReadForCcOrXrc();

	public long getContaminatingWritesForCcOrXrc();

	public long getTracksTransferedToPprcPair();

	public long getNvsSpaceAllocations();

	/**
	 * This value and getCacheAction are ints, not long counters like the others.
	 */
	public int getCacheAccessType();

	public int getCacheAction();

	public long getLowerInterfaceActivity();

	/**
	 * Returned as a plain int, where NIExtentPoolPerformanceResult uses an NIExtentPoolID.
	 */
	public int getExtentPoolID();

	public NIExtentType getExtentType();

	public boolean isExtentPoolInfo();

	public long getPhysicalStorageReadOperations();

	public long getPhysicalStorageWriteOperations();

	public long getPhysicalStorageBytesRead();

	public long getPhysicalStorageBytesWritten();

	/**
	 * Dividing an accumulated response time by its matching operation count gives the mean per
	 * operation; for example, 500 over 100 reads is 5 per read, in whatever unit the storage image
	 * reports.
	 */
	public long getPhysicalStorageReadResponseTime();

	public long getPhysicalStorageWriteResponseTime();

	public boolean isSequential();

	public long getBytesRead();

	public long getBytesWritten();

	public long getReadAccumulatedTime();

	/**
	 * The same division applies here: getWriteAccumulatedTime over the write operation count gives
	 * the mean time per write.
	 */
	public long getWriteAccumulatedTime();

	public boolean isUnaligned();

	public boolean isExtentScattered();

	public boolean isNoCylinder();

}
