/*
 * Declares read-only access to a storage enclosure beyond what NIEnclosure gives: its number and
 * interface IDs and address, slot and device counts, indicator and state codes, and part and
 * serial numbers.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * A storage (disk) enclosure.
 */
public interface NIStorageEnclosure extends NIEnclosure {

	public int getEnclosureNumber();

	public String getFeatureCode();

	public int[] getInterfaceIDs();

	public int getInterfaceAddress();

	public int getNumStorageDeviceSlots();

	public int getNumStorageDevices();

	public int getServiceState();

	public int getAlertIndicator();

	public int getExtEnclosureIndicator();

	public int getFrontIndicator();

	public int getRearIndicator();

	public String getPartNumber();

	public String getSerialNumber();

	public int getState();

	public int getFRUState();
}
