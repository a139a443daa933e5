/*
 * Pairs a resource ID pair with its attributes as a serializable value; both references are stored
 * and returned as given, with no copy or null check.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIAttribute;
import com.ibm.storage.ess.ni.application.results.NIRelationship;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

import java.io.Serializable;

/**
 * This class is an implementation of {@link NIRelationship}.
 */
public class NIRelationshipImpl implements NIRelationship, Serializable {

  private static final long serialVersionUID = 1L;

  private NIResourceIDPair resourceIDPair;
  private NIAttribute attributes;

  public NIRelationshipImpl(NIResourceIDPair resourceIDPair, NIAttribute attributes) {
    this.resourceIDPair = resourceIDPair;
    this.attributes = attributes;
  }

  public NIResourceIDPair getResourceIDPair() {
    return resourceIDPair;
  }

  public NIAttribute getAttributes() {
    return attributes;
  }

  public String toString() {
    // Either part may be null and then prints as null; no success flag or code appears, since this
    // class does not extend NIResultImpl.
    return "Relationship: " + resourceIDPair + "; Attributes: " + attributes;
  }
}
