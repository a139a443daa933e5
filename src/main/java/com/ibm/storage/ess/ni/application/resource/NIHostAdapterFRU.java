/*
 * Extends the field replaceable unit view with a host adapter's placement, feature and
 * manufacturing numbers, a port count returned as a string, and flags for fast load, CUIR support
 * and fencing. Only the enclosure number and logical name can be set.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * A host adapter field replaceable unit.
 */
public interface NIHostAdapterFRU extends NIFRU {

	public int getFRUEnclosureNumber();

	public String getFeatureCode();

	public int[] getInterfaceID();

	public void setFRUEnclosureNumber(int pfruEnclosureNumber);

	public NIEnclosureID getEnclosureID();

	public boolean getFastLoadSupported();

	public String getLogicalName();

	public NIESSID getEssId();

	public void setLogicalName(String logicalName);

	public String getNumberOfPorts();

	public String getMfgNumber();

	public boolean getCUIRSupported();

	public boolean isFenced();
}
