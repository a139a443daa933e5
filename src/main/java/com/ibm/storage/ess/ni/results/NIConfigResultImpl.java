package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * This class is an implementation of {@link NIConfigResult}: it holds the ID of
 * the resource a configuration action was performed on.
 */
public class NIConfigResultImpl extends NIResultImpl implements NIConfigResult {

  private static final long serialVersionUID = 1L;

  /** The ID of the resource acted on */
  protected NIResourceID resourceID;

  public NIConfigResultImpl(NIResourceID resourceID, boolean successful, long code) {
    super(successful, code);
    this.resourceID = resourceID;
  }

  public NIResourceID getResourceID() {
    return resourceID;
  }

  public String toString() {
    return super.toString() + "; Resource: " + resourceID;
  }
}
