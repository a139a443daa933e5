/*
 * Holds the outcome of a host user-name query. The success flag and code go to the base result,
 * and the names are kept as the caller's array, so the caller and this result share it.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIHostUserNamesResult;

/**
 * This class is an implementation of {@link NIHostUserNamesResult}.
 */
public class NIHostUserNamesResultImpl extends NIResultImpl implements NIHostUserNamesResult {

  private static final long serialVersionUID = 1L;

  private String[] userNames;

  public NIHostUserNamesResultImpl(boolean successful, long code, String[] userNames) {
    super(successful, code);
    this.userNames = userNames;
  }

  public String[] getUserNames() {
    return userNames;
  }

  public String toString() {
    // A null array prints as "null". Otherwise the names print as a bracketed list, for example
    // "[a, b]".
    return super.toString()
        + "; userNames: " + ((userNames == null) ? "null" : java.util.Arrays.asList(userNames).toString());
  }
}
