package com.ibm.storage.ess.ni.application.results.performance;

import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import java.util.Calendar;

/**
 * The performance statistics of one rank.
 * The counters are those of the storage image at the time of collection;
 * differences between two collections give the activity in between.
 */
public interface NIRankPerformanceResult extends NIResult
{
	public NIRankID getRank();

	public long getBytesRead();

	public long getReadOperations();

	public long getBytesWritten();

	public long getWriteOperations();

	public Calendar getTimeCollected();

	public long getReadResponseTime();

	public long getWriteResponseTime();

}
