/*
 * Adds feature code, firmware level, processor complex ID, processor count, memory, interface IDs,
 * state and an enclosure number returned as text to the enclosure view.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * A processor complex enclosure.
 */
public interface NIProcessorComplexEnclosure extends NIEnclosure {

	public String getFeatureCode();

	public String getFirmwareLevel();

	public int getProcessorComplexID();

	public int getNumProcessors();

	public int getMemory();

	public int[] getInterfaceIDs();

	public int getEnclosureState();

	public String getEnclosureNumber();
}
