package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILogicalPathQueryResult;

import java.util.Vector;

/**
 * This class is an implementation of {@link NILogicalPathQueryResult}.
 */
public class NILogicalPathQueryResultImpl extends NIResultImpl implements NILogicalPathQueryResult {

  private static final long serialVersionUID = 1L;

  private Vector logicalPaths;

  /**
   * A result whose query has not completed: it holds no paths and is not successful.
   */
  public NILogicalPathQueryResultImpl() {
    this(new Vector(), false, REASON_UNKNOWN);
  }

  public NILogicalPathQueryResultImpl(Vector logicalPaths, boolean successful, int code) {
    super(successful, code);
    this.logicalPaths = logicalPaths;
  }

  public Vector getLogicalPaths() {
    return logicalPaths;
  }

  public String toString() {
    return super.toString() + "; Paths: " + logicalPaths;
  }
}
