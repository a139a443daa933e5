package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;

/**
 * A non-volatile cache field replaceable unit.
 */
public interface NINVCFRU extends NIFRU {

	public NIStorageServerID getServerID();

	public int getPowerState();
}
