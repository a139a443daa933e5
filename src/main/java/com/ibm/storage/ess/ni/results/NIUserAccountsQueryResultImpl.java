/*
 * Holds the names from a user account listing as a raw Vector, next to the success flag and code
 * inherited through NISecurityResultImpl, which also supplies convertErrorToAlternate.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NIUserAccountsQueryResult;

import java.util.Vector;

/**
 * This class is an implementation of {@link NIUserAccountsQueryResult}.
 */
public class NIUserAccountsQueryResultImpl extends NISecurityResultImpl implements NIUserAccountsQueryResult {

  private static final long serialVersionUID = 1L;

  private Vector userAccountNames;

  public NIUserAccountsQueryResultImpl(boolean successful, int code, Vector userAccountNames) {
    super(successful, code);
    // The Vector is shared, not copied: anyone holding it can change the list this result reports.
    this.userAccountNames = userAccountNames;
  }

  public Vector getUserAccountNames() {
    return userAccountNames;
  }

  public String toString() {
    return super.toString() + "; userAccountNames: " + userAccountNames;
  }
}
