/*
 * Describes one PPRC link whose status has changed. The base class stores the previous status, so
 * getPathStatus returns the old state and getCurrentPathStatus returns the new one.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathChangedData;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathStatus;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * This class is an implementation of {@link NILogicalPPRCPathChangedData}.
 */
public class NILogicalPPRCPathChangedDataImpl extends NILogicalPPRCPathDataImpl
    implements NILogicalPPRCPathChangedData {

  private static final long serialVersionUID = 1L;

  private NILogicalPPRCPathStatus currentPathStatus;

  public NILogicalPPRCPathChangedDataImpl(NIHostPortID primaryPortID,
                                          NIResourceID secondaryPortID,
                                          NILogicalPPRCPathStatus previousPathStatus,
                                          NILogicalPPRCPathStatus currentPathStatus) {
    // The previous status goes into the base class's pathStatus field, so inherited code that
    // reads pathStatus sees the status from before the change.
    super(primaryPortID, secondaryPortID, previousPathStatus);
    this.currentPathStatus = currentPathStatus;
  }

  public NILogicalPPRCPathStatus getCurrentPathStatus() {
    return currentPathStatus;
  }

  public String toString() {
    // The base text ends with "Status: <previous>", and this appends "; Current status: <current>"
    // after it.
    return super.toString() + "; Current status: " + currentPathStatus;
  }
}
