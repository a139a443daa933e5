/*
 * Extends the field replaceable unit view with the enclosure number and ID, service state,
 * connector IDs held in one string, a DaPair value and a dual-loop value. Only the enclosure
 * number and the dual-loop value can be set.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * A fibre channel interface card field replaceable unit.
 */
public interface NIFCICFRU extends NIFRU {

	public int getFRUEnclosureNumber();

	public void setFRUEnclosureNumber(int fruEnclosureNumber);

	public int getServiceState();

	public NIEnclosureID getEnclosureID();

	public String getConnectorIds();

	public int getDaPair();

	public int getDualLoop();

	public void setDualLoop(int dualLoop);
}
