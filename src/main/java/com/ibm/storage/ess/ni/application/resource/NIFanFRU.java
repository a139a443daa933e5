package com.ibm.storage.ess.ni.application.resource;

/**
 * A fan field replaceable unit.
 */
public interface NIFanFRU extends NIFRU {

	public int getFanSpeed();
}
