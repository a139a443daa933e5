package com.ibm.storage.ess.ni.application.results.security;

import com.ibm.storage.ess.ni.security.common.NILDAPConfiguration;

/**
 * The result of a security query: the LDAP configuration, or null when there is no security settings entry.
 */
public interface NILDAPConfigQueryResult extends NISecurityResult {

	public NILDAPConfiguration getLDAPConfiguration();

}
