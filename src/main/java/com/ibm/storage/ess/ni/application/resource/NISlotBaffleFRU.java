package com.ibm.storage.ess.ni.application.resource;

/**
 * A slot baffle field replaceable unit: the cover of an empty slot.
 */
public interface NISlotBaffleFRU extends NIFRU {
}
