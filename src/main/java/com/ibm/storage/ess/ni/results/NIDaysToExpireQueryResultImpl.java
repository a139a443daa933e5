/*
 * Security query result that reports how many days remain before expiry, on top of the success
 * flag and code handled by the security result base.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NIDaysToExpireQueryResult;

/**
 * This class is an implementation of {@link NIDaysToExpireQueryResult}.
 */
public class NIDaysToExpireQueryResultImpl extends NISecurityResultImpl implements NIDaysToExpireQueryResult {

  private static final long serialVersionUID = 1L;

  private int daysToExpire;

  public NIDaysToExpireQueryResultImpl(boolean successful, int code, int daysToExpire) {
    super(successful, code);
    // Kept as passed; no range is enforced, so zero or negative values come back unchanged.
    this.daysToExpire = daysToExpire;
  }

  public int getDaysToExpire() {
    return daysToExpire;
  }

  public String toString() {
    return super.toString() + "; daysToExpire: " + daysToExpire;
  }
}
