/*
 * Wraps one user group from a security query along with the success flag and outcome code; its
 * toString extends NIResultImpl's text with the group.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NIUserGroupQueryResult;

import com.ibm.storage.ess.ni.application.resource.NIUserGroup;

/**
 * This class is an implementation of {@link NIUserGroupQueryResult}.
 */
public class NIUserGroupQueryResultImpl extends NISecurityResultImpl implements NIUserGroupQueryResult {

  private static final long serialVersionUID = 1L;

  private NIUserGroup userGroup;

  public NIUserGroupQueryResultImpl(boolean successful, int code, NIUserGroup userGroup) {
    super(successful, code);
    // Stored without a null check; a null group prints as null in toString.
    this.userGroup = userGroup;
  }

  public NIUserGroup getUserGroup() {
    return userGroup;
  }

  public String toString() {
    return super.toString() + "; userGroup: " + userGroup;
  }
}
