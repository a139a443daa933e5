package com.ibm.storage.ess.ni.application.results.performance;

import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import java.util.Calendar;

/**
 * The performance statistics of one I/O port.
 * The counters are those of the storage image at the time of collection;
 * differences between two collections give the activity in between.
 */
public interface NIPortPerformanceResult extends NIResult
{
	public byte getLinkType();

	public Calendar getTimeCollected();

	public NIIOPortID getIOPort();

	public byte getByteIncrement();

	public byte getTimeIncrement();

	public long getEckdBytesRead();

	public long getEckdReadOperations();

	public long getEckdBytesWritten();

	public long getEckdWriteOperations();

	public long getEckdReadTime();

	public long getEckdWriteTime();

	public long getScsiBytesRead();

	public long getScsiReadOperations();

	public long getScsiBytesWritten();

	public long getScsiWriteOperations();

	public long getPprcReceivedBytes();

	public long getPprcSendBytes();

	public long getPprcSendOperations();

	public long getPprcReceivedOperations();

	public long getPprcSendTime();

	public long getPprcReceivedTime();

	public long getScsiReadTime();

	public long getScsiWriteTime();

}
