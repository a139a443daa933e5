/*
 * Extends the field replaceable unit view with a device adapter's placement (enclosure number and
 * ID, server, adapter pair), its power and service states, and a logical name. The logical name is
 * the only field that can be set.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * A device adapter field replaceable unit.
 */
public interface NIDeviceAdapterFRU extends NIFRU {

	public int getEnclosureNumber();

	public String getFeatureCode();

	public int getServerID();

	/**
	 * Returns an array, so one adapter can report several interface IDs.
	 */
	public int[] getInterfaceID();

	public int getDeviceAdapterPairID();

	public int getPowerState();

	public NIEnclosureID getEnclosureID();

	public NIESSID getEssId();

	public String getLogicalName();

	public int getServiceState();

	public void setLogicalName(String logicalName);
}
