package com.ibm.storage.ess.ni.application.results;

/**
 * The increment status of a Global Mirror session on an LSS (or on the whole
 * storage image), as reported by the storage image.
 */
public interface NIXDCIncrementStatus extends NIResult
{
	/** Returns whether a consistency group is being formed. */
	public boolean isConsistencyGroupInProgress();

	/** Returns whether the FlashCopy background copy is active. */
	public boolean isFlashCopyBackgroundActive();

	/** Returns whether the out-of-sync bitmap is in use. */
	public boolean isOutOfSyncBitmapActive();

	/** Returns the session number. */
	public int getSessionNumber();

	/** Returns the number of volumes of the session. */
	public int getVolumeCount();

	/** Returns the sequence number of the current increment. */
	public long getIncrementNumber();

	/** Returns the number of out-of-sync tracks. */
	public long getOutOfSyncTracks();

	/** Returns the number of tracks the FlashCopy background copy still has to copy. */
	public long getFlashCopyTracksToCopy();

	/** Returns the time the current increment started, in seconds since 1970. */
	public long getIncrementStartTime();

	/** Returns a copy of the status block as returned by the storage image. */
	public byte[] getRawData();
}
