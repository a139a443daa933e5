/*
 * Adds firmware level, interface IDs and an integer enclosure state to the enclosure view.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * A management console enclosure.
 */
public interface NIHMCEnclosure extends NIEnclosure {

	public String getFirmwareLevel();

	public int[] getInterfaceIDs();

	public int getEnclosureState();
}
