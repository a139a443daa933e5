/*
 * Base view that the enclosure types extend, giving location, rack number and EC level; only the
 * ID can be set.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * An enclosure of the storage system.
 */
public interface NIEnclosure extends NIResource {

	public String getLocation();

	public int getRackNumber();

	public String getECLevel();

	public void setID(NIResourceID id);
}
