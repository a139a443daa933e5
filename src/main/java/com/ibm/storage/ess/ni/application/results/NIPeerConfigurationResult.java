package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;

/**
 * The result of a request that sets or queries the peer management console.
 */
public interface NIPeerConfigurationResult extends NIResult
{
	public NIPeerConfigurationElement getPeerConfiguration();
}
