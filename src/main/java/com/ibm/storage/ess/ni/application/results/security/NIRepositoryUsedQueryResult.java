package com.ibm.storage.ess.ni.application.results.security;

/**
 * The result of a security query: whether the local security repository (rather than LDAP) is used.
 */
public interface NIRepositoryUsedQueryResult extends NISecurityResult {

	public boolean isLocalRepositoryUsed();

}
