package com.ibm.storage.ess.ni.application.results.security;

import java.util.Vector;

/**
 * The result of a security query: the names (Strings) of the accounts in one user group, or null when the group does not exist.
 */
public interface NIUserAccountsInGroupQueryResult extends NISecurityResult {

	public Vector getUserAccountNames();

}
