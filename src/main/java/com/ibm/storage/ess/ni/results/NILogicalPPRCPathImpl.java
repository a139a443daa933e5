package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPath;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathData;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathStatus;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

import java.io.Serializable;

/**
 * This class is an implementation of {@link NILogicalPPRCPath}: a logical PPRC
 * path from a source LSS to a target LSS, made of the links in its path data.
 * The path's state, port and destination port are those of its first
 * established link, or of its first link when none is established.
 */
public class NILogicalPPRCPathImpl implements NILogicalPPRCPath, Serializable {

  private static final long serialVersionUID = 1L;

  /** source LSS (getSource) and target LSS (getTarget) */
  private NIResourceIDPair resourcePair;
  private NILogicalPPRCPathData[] pathData;

  public NILogicalPPRCPathImpl(NIResourceIDPair resourcePair, NILogicalPPRCPathData[] pathData) {
    this.resourcePair = resourcePair;
    this.pathData = pathData;
  }

  /**
   * Returns the link that stands for the path, or null when the path has no links.
   */
  private NILogicalPPRCPathData getRepresentativeLink() {
    if (pathData == null) {
      return null;
    }
    NILogicalPPRCPathData first = null;
    for (int i = 0; i < pathData.length; i++) {
      if (pathData[i] == null) {
        continue;
      }
      if (first == null) {
        first = pathData[i];
      }
      NILogicalPPRCPathStatus status = pathData[i].getPathStatus();
      if (status != null && status.getPathState() == NILogicalPPRCPathStatus.SUCCESS) {
        return pathData[i];
      }
    }
    return first;
  }

  private NILSSID getTargetLSS() {
    return (resourcePair == null) ? null : (NILSSID) resourcePair.getTarget();
  }

  public NILSSID getSourceLSS() {
    return (resourcePair == null) ? null : (NILSSID) resourcePair.getSource();
  }

  public int getTargetLSSNumber() {
    NILSSID target = getTargetLSS();
    return (target == null) ? -1 : target.getLSSNumber();
  }

  public int getTargetSSID() {
    NILSSID target = getTargetLSS();
    return (target == null) ? -1 : target.getSSID();
  }

  /**
   * Returns the device state of the representative link (1 established over ESCON,
   * 12 established over FCP, otherwise the failure state), PATH_STATE_NONE when the
   * path has no links, or PATH_STATE_UNKNOWN when the link's state is not known.
   */
  public int getState() {
    NILogicalPPRCPathData link = getRepresentativeLink();
    if (link == null) {
      return PATH_STATE_NONE;
    }
    NILogicalPPRCPathStatus status = link.getPathStatus();
    if (status instanceof NILogicalPPRCPathStatusImpl) {
      return ((NILogicalPPRCPathStatusImpl) status).get2105PathState();
    }
    return PATH_STATE_UNKNOWN;
  }

  public NIHostPortID getPort() {
    NILogicalPPRCPathData link = getRepresentativeLink();
    return (link == null) ? null : link.getPrimaryPortID();
  }

  public NIResourceID getDestinationPort() {
    NILogicalPPRCPathData link = getRepresentativeLink();
    return (link == null) ? null : link.getSecondaryPortID();
  }

  public String getTargetSequenceNumber() {
    NILSSID target = getTargetLSS();
    NIESSID ess = (target == null) ? null : target.getESS();
    if (ess == null || ess.getSequence() == null) {
      return UNKNOWN_TARGET_ESS_SEQUENCE_NUMBER;
    }
    return ess.getSequence();
  }

  public long getTargetWWNN() {
    NILSSID target = getTargetLSS();
    NIESSID ess = (target == null) ? null : target.getESS();
    return (ess == null) ? NIESSID.WWNN_UNKNOWN : ess.getWWNN();
  }

  public NIResourceIDPair getResourcePair() {
    return resourcePair;
  }

  public NILogicalPPRCPathData[] getPPRCPathData() {
    return pathData;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer("Logical PPRC path: " + resourcePair + "; State: 0x"
        + Integer.toHexString(getState()) + "; Links: [");
    for (int i = 0; pathData != null && i < pathData.length; i++) {
      buf.append(pathData[i]).append((i < pathData.length - 1) ? ", " : "");
    }
    return buf.append("]").toString();
  }
}
