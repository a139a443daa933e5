/*
 * Holds the outcome of a peer configuration query. The element is stored as given, and the flag
 * and code go to the base result.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;
import com.ibm.storage.ess.ni.application.results.NIPeerConfigurationResult;

/**
 * This class is an implementation of {@link NIPeerConfigurationResult}.
 */
public class NIPeerConfigurationResultImpl extends NIResultImpl implements NIPeerConfigurationResult {

  private static final long serialVersionUID = 1L;

  private NIPeerConfigurationElement peerConfiguration;

  /**
   * Unlike most sibling results, the data argument comes first here, ahead of the flag and code.
   */
  public NIPeerConfigurationResultImpl(NIPeerConfigurationElement peerConfiguration, boolean successful, int code) {
    super(successful, code);
    this.peerConfiguration = peerConfiguration;
  }

  public NIPeerConfigurationElement getPeerConfiguration() {
    return peerConfiguration;
  }

  public String toString() {
    return super.toString()
        + "; peerConfiguration: " + peerConfiguration;
  }
}
