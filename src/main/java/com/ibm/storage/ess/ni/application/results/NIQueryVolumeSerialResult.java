package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NILSSID;

import java.util.Vector;

/**
 * The result of a query of the volume serials of the volumes of an LSS.
 */
public interface NIQueryVolumeSerialResult extends NIResult
{
	public NILSSID getLSSID();

	/** Returns the NIVolumeSerialDescriptor of each volume that has a serial. */
	public Vector getVolumeSerialDescriptors();
}
