/*
 * Adds no state or behavior of its own: it passes the resource list, success flag and long code to
 * NIConfigQueryResultImpl and gives that result the NIVolumeMapQueryResult type.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIVolumeMapQueryResult;

import java.util.List;

/**
 * This class is an implementation of {@link NIVolumeMapQueryResult}.
 */
public class NIVolumeMapQueryResultImpl extends NIConfigQueryResultImpl implements NIVolumeMapQueryResult {

  private static final long serialVersionUID = 1L;

  public NIVolumeMapQueryResultImpl(List resourceList, boolean successful, long code) {
    super(resourceList, successful, code);
  }
}
