/*
 * Security query result listing the user group names of a user account, held in a Vector that the
 * constructor stores and the getter returns by reference, next to the success flag and code of the
 * security base.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NIGroupsInUserAccountQueryResult;

import java.util.Vector;

/**
 * This class is an implementation of {@link NIGroupsInUserAccountQueryResult}.
 */
public class NIGroupsInUserAccountQueryResultImpl extends NISecurityResultImpl implements NIGroupsInUserAccountQueryResult {

  private static final long serialVersionUID = 1L;

  private Vector userGroupNames;

  public NIGroupsInUserAccountQueryResultImpl(boolean successful, int code, Vector userGroupNames) {
    super(successful, code);
    this.userGroupNames = userGroupNames;
  }

  public Vector getUserGroupNames() {
    return userGroupNames;
  }

  public String toString() {
    // A null Vector prints as "null".
    return super.toString() + "; userGroupNames: " + userGroupNames;
  }
}
