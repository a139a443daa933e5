package com.ibm.storage.ess.ni.application.results;

/**
 * The number of out-of-sync tracks of a Global Mirror session on an LSS (or on
 * the whole storage image), as reported by the storage image.
 */
public interface NIXDCOutOfSyncStatus extends NIResult
{
	/** Returns the number of out-of-sync tracks. */
	public long getOutOfSyncTracks();

	/** Returns a copy of the status block as returned by the storage image. */
	public byte[] getRawData();
}
