package com.ibm.storage.ess.ni.application.resource;

/**
 * A power supply field replaceable unit.
 */
public interface NIPowerSupplyFRU extends NIFRU {

	public int getRackID();

	public int getRequestedState();
}
