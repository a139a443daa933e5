/*
 * Describes a storage facility configured offline by its DDM packs, its port counts by kind (short
 * and long wave fibre channel, Ethernet, ESCON) and its storage images. Each count and the pack
 * array have setters; the image array has none.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * A storage facility as configured offline.
 */
public interface NIOfflineStorageFacility extends NIStorageFacility {

	public void setID(NIResourceID id);

	public NIDDMPack[] getDDMPacks();

	public int getNumFibreChannelShortWave();

	public int getNumFibreChannelLongWave();

	public int getNumEthernet();

	public int getNumESS();

	public void setDDMPacks(NIDDMPack[] ddmPacks);

	public void setNumFibreChannelShortWave(int numFibreChannelShortWave);

	public void setNumFibreChannelLongWave(int numFibreChannelLongWave);

	public void setNumEthernet(int numEthernet);

	public int getNumEscon();

	public void setNumEscon(int numEscon);

	public NIOfflineESS[] getOfflineESSs();

	public void setNumESS(int numESS);
}
