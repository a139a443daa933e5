/*
 * Serializable holder for one PPRC link: a primary port, a secondary port and a status. All three
 * are set once in the constructor and have no setters, and a subclass adds a second status.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathData;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathStatus;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.io.Serializable;

/**
 * This class is an implementation of {@link NILogicalPPRCPathData}.
 */
public class NILogicalPPRCPathDataImpl implements NILogicalPPRCPathData, Serializable {

  private static final long serialVersionUID = 1L;

  private NIHostPortID primaryPortID;
  /**
   * The secondary side is typed as a general resource ID, while the primary side is a host port
   * ID.
   */
  private NIResourceID secondaryPortID;
  /**
   * In the changed-data subclass this field holds the status from before the change.
   */
  private NILogicalPPRCPathStatus pathStatus;

  public NILogicalPPRCPathDataImpl(NIHostPortID primaryPortID,
                                   NIResourceID secondaryPortID,
                                   NILogicalPPRCPathStatus pathStatus) {
    this.primaryPortID = primaryPortID;
    this.secondaryPortID = secondaryPortID;
    this.pathStatus = pathStatus;
  }

  public NIHostPortID getPrimaryPortID() {
    return primaryPortID;
  }

  public NIResourceID getSecondaryPortID() {
    return secondaryPortID;
  }

  public NILogicalPPRCPathStatus getPathStatus() {
    return pathStatus;
  }

  public String toString() {
    // Produces text such as "Primary port: P; Secondary port: S; Status: X", and any null field
    // prints as "null".
    return "Primary port: " + primaryPortID + "; Secondary port: " + secondaryPortID
        + "; Status: " + pathStatus;
  }
}
