package com.ibm.storage.ess.ni.application.results.security;

import java.util.Vector;

/**
 * The result of a security query: the names (Strings) of all user groups.
 */
public interface NIUserGroupsQueryResult extends NISecurityResult {

	public Vector getUserGroupNames();

}
