package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NISessionResult;

/**
 * This class is an implementation of {@link NISessionResult}.
 */
public class NISessionResultImpl extends NIResultImpl implements NISessionResult {

  private static final long serialVersionUID = 1L;

  public NISessionResultImpl(boolean successful, int code) {
    super(successful, code);
  }
}
