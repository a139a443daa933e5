/*
 * Adds read-only battery details to the field replaceable unit view; serial number, health, types
 * and status come back as text.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * A battery field replaceable unit.
 */
public interface NIBatteryFRU extends NIFRU {

	public int getAttentionIndicator();

	public int getCapacity();

	public String getSerialNumber();

	public String getFRUType();

	public String getFRUHealth();

	public String getBatteryType();

	public String getStatus();
}
