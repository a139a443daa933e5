/*
 * Reports whether the local repository was used, next to the success flag and code of a security
 * request; as an NISecurityResultImpl it also inherits convertErrorToAlternate for codes returned
 * by the peer server.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NIRepositoryUsedQueryResult;

/**
 * This class is an implementation of {@link NIRepositoryUsedQueryResult}.
 */
public class NIRepositoryUsedQueryResultImpl extends NISecurityResultImpl implements NIRepositoryUsedQueryResult {

  private static final long serialVersionUID = 1L;

  private boolean localRepositoryUsed;

  /**
   * The flag is stored whatever successful says, so a failed result still reports whatever value
   * the caller passed.
   */
  public NIRepositoryUsedQueryResultImpl(boolean successful, int code, boolean localRepositoryUsed) {
    super(successful, code);
    this.localRepositoryUsed = localRepositoryUsed;
  }

  public boolean isLocalRepositoryUsed() {
    return localRepositoryUsed;
  }

  public String toString() {
    return super.toString() + "; localRepositoryUsed: " + localRepositoryUsed;
  }
}
