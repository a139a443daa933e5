package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.identifiers.NIESCONPortID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NISwitchPortID;

/**
 * A PPRC candidate connection over an ESCON link that runs from a source ESCON
 * port through a switch: the link destination address is the switch port's ID.
 */
public class NIESCONSwitchCandidateConnectionImpl extends NIPPRCCandidateConnectionImpl {

  private static final long serialVersionUID = 1L;

  /** The maximum number of links */
  private byte maxLinks;
  /** The storage image the switch leads to */
  private NIESSID targetESS;

  public NIESCONSwitchCandidateConnectionImpl(NIESCONPortID sourcePort, NISwitchPortID targetSwitchPort,
                                              byte maxLinks, NIESSID targetESS) {
    super(sourcePort, targetSwitchPort, toLinkAddress(targetSwitchPort.getPortID()));
    this.maxLinks = maxLinks;
    this.targetESS = targetESS;
  }

  public byte getMaxLinks() {
    return maxLinks;
  }

  public NIESSID getTargetESS() {
    return targetESS;
  }
}
