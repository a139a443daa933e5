package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIAttribute;

import java.io.Serializable;

/**
 * This class is the base implementation of {@link NIAttribute}. Subclasses
 * copy themselves through {@link #clone()}.
 */
public class NIAttributeImpl implements NIAttribute, Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  public NIAttributeImpl() {
  }

  /**
   * Returns a field-by-field copy of this attribute object.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
