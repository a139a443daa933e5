package com.ibm.storage.ess.ni.application.results.security;

/**
 * The result of a security query: the number of days after which a password expires.
 */
public interface NIDaysToExpireQueryResult extends NISecurityResult {

	public int getDaysToExpire();

}
