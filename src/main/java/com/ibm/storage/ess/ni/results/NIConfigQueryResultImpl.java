package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;

import java.util.List;

/**
 * This class is an implementation of {@link NIConfigQueryResult}: it holds the
 * resources found by a configuration query.
 */
public class NIConfigQueryResultImpl extends NIResultImpl implements NIConfigQueryResult {

  private static final long serialVersionUID = 1L;

  /** The resources found; kept by reference */
  protected List resourceList;

  public NIConfigQueryResultImpl(List resourceList, boolean successful, long code) {
    super(successful, code);
    this.resourceList = resourceList;
  }

  public List getResourceList() {
    return resourceList;
  }

  public String toString() {
    return super.toString() + "; Resources: " + resourceList;
  }
}
