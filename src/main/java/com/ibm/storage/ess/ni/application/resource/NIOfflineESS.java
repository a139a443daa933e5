/*
 * Describes a storage image configured offline: its licensed functions, array sites, DDM packs and
 * I/O ports, each returned as an array, plus a machine signature. Only the ID, state and signature
 * can be set.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIESSState;

/**
 * A storage image as configured offline.
 */
public interface NIOfflineESS extends NIESS {

	public NIOfflineLicensedFunction[] getLicensedFunction();

	public NIArraySite[] getArraysites();

	public NIDDMPack[] getDdmPacks();

	public NIIOPort[] getIoPorts();

	public void setID(NIResourceID id);

	public void setState(NIESSState state);

	public String getMachineSignature();

	public void setMachineSignature(String machineSignature);
}
