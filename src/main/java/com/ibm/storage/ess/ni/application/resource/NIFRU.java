package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * A field replaceable unit of the storage system.
 */
public interface NIFRU extends NIResource {

	public String getLocation();

	public int getRackNumber();

	public int getFRUState();

	public void setID(NIResourceID id);
}
