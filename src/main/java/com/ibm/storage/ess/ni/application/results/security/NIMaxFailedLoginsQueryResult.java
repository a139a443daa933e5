package com.ibm.storage.ess.ni.application.results.security;

/**
 * The result of a security query: the number of failed logins after which an account is locked.
 */
public interface NIMaxFailedLoginsQueryResult extends NISecurityResult {

	public int getMaxFailedLogins();

}
