package com.ibm.storage.ess.ni.application.results.security;

import java.util.Vector;

/**
 * The result of a security query: the names (Strings) of the user groups of one account, or null when the account does not exist.
 */
public interface NIGroupsInUserAccountQueryResult extends NISecurityResult {

	public Vector getUserGroupNames();

}
