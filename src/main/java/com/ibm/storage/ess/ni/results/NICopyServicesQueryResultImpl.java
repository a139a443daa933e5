/*
 * Result of a copy-services query that carries the relationships found in a Vector, kept by
 * reference beside the base success flag and code.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NICopyServicesQueryResult;

import java.util.Vector;

/**
 * This class is an implementation of {@link NICopyServicesQueryResult}.
 */
public class NICopyServicesQueryResultImpl extends NIResultImpl implements NICopyServicesQueryResult {

  private static final long serialVersionUID = 1L;

  private Vector relationshipList;

  public NICopyServicesQueryResultImpl(Vector relationshipList, boolean successful, long code) {
    super(successful, code);
    this.relationshipList = relationshipList;
  }

  public Vector getRelationshipList() {
    // The same Vector is returned, so changes made through it show in this result.
    return relationshipList;
  }

  public String toString() {
    return super.toString()
        + "; relationshipList: " + relationshipList;
  }
}
