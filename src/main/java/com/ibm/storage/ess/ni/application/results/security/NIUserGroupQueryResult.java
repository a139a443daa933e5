package com.ibm.storage.ess.ni.application.results.security;

import com.ibm.storage.ess.ni.application.resource.NIUserGroup;

/**
 * The result of a security query: the user group asked for, or null when it does not exist.
 */
public interface NIUserGroupQueryResult extends NISecurityResult {

	public NIUserGroup getUserGroup();

}
