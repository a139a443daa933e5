/*
 * Holds whether the target indicator was set, together with NIResultImpl's success flag and
 * outcome code; no method changes the flag after construction.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NITargetIndicatorSetResult;

/**
 * This class is an implementation of {@link NITargetIndicatorSetResult}.
 */
public class NITargetIndicatorSetResultImpl extends NIResultImpl implements NITargetIndicatorSetResult {

  private static final long serialVersionUID = 1L;

  private boolean targetIndicatorSet;

  /**
   * The flag comes first here, before successful and code, whereas the query results take their
   * payload last; the three arguments must be passed in this order.
   */
  public NITargetIndicatorSetResultImpl(boolean targetIndicatorSet, boolean successful, int code) {
    super(successful, code);
    this.targetIndicatorSet = targetIndicatorSet;
  }

  public boolean isTargetIndicsatorSet() {
    return targetIndicatorSet;
  }

  public String toString() {
    return super.toString()
        + "; targetIndicatorSet: " + targetIndicatorSet;
  }
}
