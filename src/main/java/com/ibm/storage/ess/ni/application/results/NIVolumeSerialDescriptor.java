package com.ibm.storage.ess.ni.application.results;

/**
 * The volume serial (volser) of one CKD volume.
 */
public interface NIVolumeSerialDescriptor extends java.io.Serializable
{
	public int getVolumeNumber();

	public String getVolumeSerial();
}
