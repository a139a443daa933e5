package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * The Global Mirror sessions defined on an LSS, as reported by the storage image.
 */
public interface NIXDCSessionStatus extends NIResult
{
	/** Returns the storage image of the LSS. */
	public NIESSID getESSID();

	/** Returns the number of sessions on the LSS. */
	public int getSessionCount();

	/** Returns the number of the session at index (0 to getSessionCount()-1). */
	public int getSessionNumber(int index);

	/** Returns the state of the session at index. */
	public int getSessionState(int index);

	/** Returns the number of volumes of the LSS in the session at index. */
	public int getVolumeCount(int index);

	/** Returns a copy of the status block as returned by the storage image. */
	public byte[] getRawData();
}
