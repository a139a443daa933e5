package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * A front operator panel field replaceable unit.
 */
public interface NIFrontOpPanelFRU extends NIFRU {

	public NIEnclosureID getEnclosureID();

	public int getAttentionIndicator();

	public String getSerialNumber();

	public String getPartNumber();
}
