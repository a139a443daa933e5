package com.ibm.storage.ess.ni.application.results;

/**
 * The Global Mirror (asynchronous PPRC) status of an LSS, as reported by the
 * storage image. The values are read from the status block the query returns.
 */
public interface NIAsyncPPRCStatus extends NIResult
{
	/** Returns whether the queried LSS is the Global Mirror master. */
	public boolean isMaster();

	/** Returns whether Global Mirror is paused. */
	public boolean isPaused();

	/** Returns the number of the Global Mirror session. */
	public int getSessionNumber();

	/** Returns the consistency group interval, in seconds. */
	public int getConsistencyGroupInterval();

	/** Returns the maximum coordination interval, in milliseconds. */
	public int getMaxCoordinationInterval();

	/** Returns the maximum consistency group drain time, in seconds. */
	public int getMaxDrainTime();

	/** Returns the master state: one of NIAsyncPPRCCGFailureInfo.STATE_*. */
	public int getMasterState();

	/** Returns the number of subordinates of the master. */
	public int getSubordinateCount();

	/** Returns the number of consistency groups formed successfully. */
	public long getSuccessfulConsistencyGroups();

	/** Returns the number of failed consistency group attempts. */
	public long getFailedConsistencyGroups();

	/** Returns the time the last consistency group was formed, in seconds since 1970. */
	public long getLastConsistencyGroupTime();

	/** Returns a copy of the status block as returned by the storage image. */
	public byte[] getRawData();
}
