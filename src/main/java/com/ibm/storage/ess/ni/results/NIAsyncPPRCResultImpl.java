package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult;

/**
 * This class is an implementation of {@link NIAsyncPPRCResult}.
 */
public class NIAsyncPPRCResultImpl extends NIResultImpl implements NIAsyncPPRCResult {

  private static final long serialVersionUID = 1L;

  public NIAsyncPPRCResultImpl(boolean successful, int code) {
    super(successful, code);
  }
}
