package com.ibm.storage.ess.ni.application.results;

import java.util.List;

/**
 * The result of a configuration query: the resources that the query found.
 */
public interface NIConfigQueryResult extends NIResult {

	/**
	 * Returns the resources found by the query, or null when the query failed.
	 */
	public List getResourceList();

}
