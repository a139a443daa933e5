/*
 * Wraps one user account from a security query together with the success flag and code, and
 * inherits convertErrorToAlternate from NISecurityResultImpl for codes that come from the peer
 * server.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NIUserAccountQueryResult;

import com.ibm.storage.ess.ni.application.resource.NIUserAccount;

/**
 * This class is an implementation of {@link NIUserAccountQueryResult}.
 */
public class NIUserAccountQueryResultImpl extends NISecurityResultImpl implements NIUserAccountQueryResult {

  private static final long serialVersionUID = 1L;

  private NIUserAccount userAccount;

  public NIUserAccountQueryResultImpl(boolean successful, int code, NIUserAccount userAccount) {
    super(successful, code);
    // The account reference is kept as given, with no null check; toString prints a null account
    // as null.
    this.userAccount = userAccount;
  }

  public NIUserAccount getUserAccount() {
    return userAccount;
  }

  public String toString() {
    return super.toString() + "; userAccount: " + userAccount;
  }
}
