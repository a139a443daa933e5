/*
 * Adds enclosure number, processor complex ID, interface IDs, slot count and state to the
 * enclosure view.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * An I/O enclosure.
 */
public interface NIIOEnclosure extends NIEnclosure {

	public int getEnclosureNumber();

	public int getProcessorComplexID();

	public int[] getInterfaceIDs();

	public int getNumberOfEnclosureSlots();

	public int getEnclosureState();
}
