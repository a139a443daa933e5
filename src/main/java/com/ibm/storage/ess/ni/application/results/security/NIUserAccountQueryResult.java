package com.ibm.storage.ess.ni.application.results.security;

import com.ibm.storage.ess.ni.application.resource.NIUserAccount;

/**
 * The result of a security query: the user account asked for, or null when it does not exist.
 */
public interface NIUserAccountQueryResult extends NISecurityResult {

	public NIUserAccount getUserAccount();

}
