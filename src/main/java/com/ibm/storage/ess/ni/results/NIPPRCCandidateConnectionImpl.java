package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIPPRCCandidateConnection;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.io.Serializable;

/**
 * This class is the base implementation of {@link NIPPRCCandidateConnection}.
 * Besides the two ports it holds the link destination address that a path
 * establish request sends for the connection: four hex digits.
 */
public class NIPPRCCandidateConnectionImpl implements NIPPRCCandidateConnection, Serializable {

  private static final long serialVersionUID = 1L;

  private NIHostPortID sourcePort;
  private NIResourceID targetPort;
  private String linkDestinationAddress;

  /**
   * @param sourcePort the port on the source storage image
   * @param targetPort the port reached on the target side
   * @param linkDestinationAddress the address of the target port, as four hex digits
   */
  public NIPPRCCandidateConnectionImpl(NIHostPortID sourcePort, NIResourceID targetPort,
                                       String linkDestinationAddress) {
    this.sourcePort = sourcePort;
    this.targetPort = targetPort;
    this.linkDestinationAddress = linkDestinationAddress;
  }

  /**
   * Formats a port number as the four hex digits of a link destination address.
   */
  protected static String toLinkAddress(int portNumber) {
    String hex = Integer.toHexString(portNumber & 0xFFFF).toUpperCase();
    return "0000".substring(hex.length()) + hex;
  }

  public NIHostPortID getSourcePort() {
    return sourcePort;
  }

  public NIResourceID getTargetPort() {
    return targetPort;
  }

  public String getLinkDestinationAddress() {
    return linkDestinationAddress;
  }

  public String toString() {
    return "Source port: " + sourcePort + "; Target port: " + targetPort
        + "; Link destination address: " + linkDestinationAddress;
  }
}
