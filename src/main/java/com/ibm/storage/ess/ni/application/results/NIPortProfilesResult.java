package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the available host port profiles.
 */
public interface NIPortProfilesResult extends NIResult
{
	public String[] getPortProfiles();
}
