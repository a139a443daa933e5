/*
 * Result of a copy action that holds the pair of resource IDs it acted on, next to the base
 * success flag and code; the pair is stored and returned as given.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NICopyResult;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

/**
 * This class is an implementation of {@link NICopyResult}.
 */
public class NICopyResultImpl extends NIResultImpl implements NICopyResult {

  private static final long serialVersionUID = 1L;

  private NIResourceIDPair resourcePair;

  public NICopyResultImpl(NIResourceIDPair resourcePair, boolean successful, int code) {
    super(successful, code);
    this.resourcePair = resourcePair;
  }

  public NIResourceIDPair getResourcePair() {
    return resourcePair;
  }

  public String toString() {
    // A null pair prints as "null".
    return super.toString()
        + "; resourcePair: " + resourcePair;
  }
}
