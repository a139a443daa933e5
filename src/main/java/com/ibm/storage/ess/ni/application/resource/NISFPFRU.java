package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * A small form-factor pluggable transceiver field replaceable unit.
 */
public interface NISFPFRU extends NIFRU {

	public String getLogicalName();

	public void setLogicalName(String logicalName);

	public int getEnclosureNumber();

	public NIEnclosureID getEnclosureID();
}
