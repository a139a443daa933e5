/*
 * Holds the outcome of a query for the maximum number of failed logins. The flag and code go to
 * the security base result, and the limit is kept as an int.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NIMaxFailedLoginsQueryResult;

/**
 * This class is an implementation of {@link NIMaxFailedLoginsQueryResult}.
 */
public class NIMaxFailedLoginsQueryResultImpl extends NISecurityResultImpl implements NIMaxFailedLoginsQueryResult {

  private static final long serialVersionUID = 1L;

  /**
   * Stored exactly as given, and nothing here checks its range.
   */
  private int maxFailedLogins;

  public NIMaxFailedLoginsQueryResultImpl(boolean successful, int code, int maxFailedLogins) {
    super(successful, code);
    this.maxFailedLogins = maxFailedLogins;
  }

  public int getMaxFailedLogins() {
    return maxFailedLogins;
  }

  public String toString() {
    return super.toString() + "; maxFailedLogins: " + maxFailedLogins;
  }
}
