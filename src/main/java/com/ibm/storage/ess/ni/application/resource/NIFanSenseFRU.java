package com.ibm.storage.ess.ni.application.resource;

/**
 * A fan sense card field replaceable unit.
 */
public interface NIFanSenseFRU extends NIFRU {
}
