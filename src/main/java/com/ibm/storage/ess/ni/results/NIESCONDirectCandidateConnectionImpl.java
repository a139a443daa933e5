package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.identifiers.NIESCONPortID;

/**
 * A PPRC candidate connection over an ESCON link that runs directly from a
 * source ESCON port to a target ESCON port: the link destination address is the
 * target port's ID.
 */
public class NIESCONDirectCandidateConnectionImpl extends NIPPRCCandidateConnectionImpl {

  private static final long serialVersionUID = 1L;

  /** The maximum number of links */
  private byte maxLinks;

  public NIESCONDirectCandidateConnectionImpl(NIESCONPortID sourcePort, NIESCONPortID targetPort,
                                              byte maxLinks) {
    super(sourcePort, targetPort, toLinkAddress(targetPort.getPortID()));
    this.maxLinks = maxLinks;
  }

  public byte getMaxLinks() {
    return maxLinks;
  }
}
