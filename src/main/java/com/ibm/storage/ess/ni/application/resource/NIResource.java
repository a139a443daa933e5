package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.io.Serializable;

/**
 * A resource of the storage system, identified by its resource ID.
 */
public interface NIResource extends Serializable {

	/**
	 * Returns the unique identifier of this resource.
	 * @return the resource ID
	 */
	public NIResourceID getID();
}
