package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * The result of a configuration action (modify, delete, ...) on one resource.
 */
public interface NIConfigResult extends NIResult {

	/**
	 * Returns the ID of the resource the action was performed on.
	 */
	public NIResourceID getResourceID();

}
