package com.ibm.storage.ess.ni.application.results.security;

import java.util.Vector;

/**
 * The result of a security query: the names (Strings) of all user accounts.
 */
public interface NIUserAccountsQueryResult extends NISecurityResult {

	public Vector getUserAccountNames();

}
