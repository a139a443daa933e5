/*
 * Holds the user account names found in a group as a raw Vector, with the success flag and code of
 * the security request; this class does not fix the element type.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NIUserAccountsInGroupQueryResult;

import java.util.Vector;

/**
 * This class is an implementation of {@link NIUserAccountsInGroupQueryResult}.
 */
public class NIUserAccountsInGroupQueryResultImpl extends NISecurityResultImpl implements NIUserAccountsInGroupQueryResult {

  private static final long serialVersionUID = 1L;

  private Vector userAccountNames;

  public NIUserAccountsInGroupQueryResultImpl(boolean successful, int code, Vector userAccountNames) {
    super(successful, code);
    // Keeps the caller's Vector itself, not a copy, so changes made by the caller or through
    // getUserAccountNames show up in this result.
    this.userAccountNames = userAccountNames;
  }

  public Vector getUserAccountNames() {
    return userAccountNames;
  }

  public String toString() {
    return super.toString() + "; userAccountNames: " + userAccountNames;
  }
}
