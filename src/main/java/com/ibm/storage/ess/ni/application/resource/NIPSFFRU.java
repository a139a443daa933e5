/*
 * Adds enclosure ID and number, flash firmware level, installed module count and EC level to the
 * field replaceable unit view.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * A processor complex field replaceable unit.
 */
public interface NIPSFFRU extends NIFRU {

	public NIEnclosureID getEnclosureID();

	public String getEnclosureNumber();

	public String getFlashFirmwareLevel();

	public int getModulesInstalled();

	public String getECLevel();
}
