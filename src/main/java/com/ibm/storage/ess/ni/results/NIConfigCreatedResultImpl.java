package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * This class is an implementation of {@link NIConfigCreatedResult}: it holds the
 * ID of the resource that a create action made.
 */
public class NIConfigCreatedResultImpl extends NIConfigResultImpl implements NIConfigCreatedResult {

  private static final long serialVersionUID = 1L;

  public NIConfigCreatedResultImpl(NIResourceID resourceID, boolean successful, long code) {
    super(resourceID, successful, code);
  }
}
