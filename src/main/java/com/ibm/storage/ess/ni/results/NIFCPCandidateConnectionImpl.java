package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIFCPCandidateConnection;
import com.ibm.storage.ess.ni.identifiers.NIFCPPortID;

/**
 * This class is an implementation of {@link NIFCPCandidateConnection}: the link
 * destination address is the port ID of the target FCP port.
 */
public class NIFCPCandidateConnectionImpl extends NIPPRCCandidateConnectionImpl
    implements NIFCPCandidateConnection {

  private static final long serialVersionUID = 1L;

  public NIFCPCandidateConnectionImpl(NIFCPPortID sourcePort, NIFCPPortID targetPort) {
    super(sourcePort, targetPort, toLinkAddress(targetPort.getPortID()));
  }
}
