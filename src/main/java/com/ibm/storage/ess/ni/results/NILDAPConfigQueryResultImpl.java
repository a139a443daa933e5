/*
 * Holds the outcome of an LDAP configuration query. The flag and int code go to the security base
 * result, and the configuration object is stored and returned as given.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NILDAPConfigQueryResult;

import com.ibm.storage.ess.ni.security.common.NILDAPConfiguration;

/**
 * This class is an implementation of {@link NILDAPConfigQueryResult}.
 */
public class NILDAPConfigQueryResultImpl extends NISecurityResultImpl implements NILDAPConfigQueryResult {

  private static final long serialVersionUID = 1L;

  private NILDAPConfiguration LDAPConfiguration;

  public NILDAPConfigQueryResultImpl(boolean successful, int code, NILDAPConfiguration LDAPConfiguration) {
    super(successful, code);
    this.LDAPConfiguration = LDAPConfiguration;
  }

  public NILDAPConfiguration getLDAPConfiguration() {
    return LDAPConfiguration;
  }

  public String toString() {
    // When no configuration was given, string concatenation prints it as "null" rather than
    // failing.
    return super.toString() + "; LDAPConfiguration: " + LDAPConfiguration;
  }
}
