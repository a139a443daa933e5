/*
 * Adds a rack ID and a battery status to the enclosure view; the battery status is the only field
 * that can be set.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * A rack enclosure.
 */
public interface NIRackEnclosure extends NIEnclosure {

	public int getRackID();

	public int getBatteryStatus();

	public void setBatteryStatus(int batteryStatus);
}
