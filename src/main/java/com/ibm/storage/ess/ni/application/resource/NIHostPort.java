package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * java interface for a logical representing a Fibre Channel port of a Host Machine being used to attach to the ESS.
 */

public interface NIHostPort extends NIResource {
    
	/**
     * returns the resource id associated with this host port
	 * @return NIResourceID
	 */
	NIResourceID getID();
}
