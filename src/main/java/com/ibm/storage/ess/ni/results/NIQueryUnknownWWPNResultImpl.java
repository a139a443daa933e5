/*
 * Holds the outcome of an unknown-WWPN query. It stores two counts, the lmfq flag and an array of
 * login descriptors, and the flag and int code go to the base result.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;
import com.ibm.storage.ess.ni.application.results.NILoginDescriptor;

/**
 * This class is an implementation of {@link NIQueryUnknownWWPNResult}.
 */
public class NIQueryUnknownWWPNResultImpl extends NIResultImpl implements NIQueryUnknownWWPNResult {

  private static final long serialVersionUID = 1L;

  /**
   * moreCount and limitCount are stored as given. Nothing here ties either count to the length of
   * loginDescriptors.
   */
  private int moreCount;
  private int limitCount;
  private boolean lmfq;
  /**
   * The caller's array is kept by reference and may be null.
   */
  private NILoginDescriptor[] loginDescriptors;

  public NIQueryUnknownWWPNResultImpl(int moreCount, int limitCount, boolean lmfq, NILoginDescriptor[] loginDescriptors, boolean successful, int code) {
    super(successful, code);
    this.moreCount = moreCount;
    this.limitCount = limitCount;
    this.lmfq = lmfq;
    this.loginDescriptors = loginDescriptors;
  }

  public int getMoreCount() {
    return moreCount;
  }

  public int getLimitCount() {
    return limitCount;
  }

  public boolean isLmfq() {
    return lmfq;
  }

  public NILoginDescriptor[] getLoginDescriptors() {
    return loginDescriptors;
  }

  public String toString() {
    // The counts and flag print first, then the descriptors as a bracketed list, or "null" when no
    // array was given.
    return super.toString()
        + "; moreCount: " + moreCount
        + "; limitCount: " + limitCount
        + "; lmfq: " + lmfq
        + "; loginDescriptors: " + ((loginDescriptors == null) ? "null" : java.util.Arrays.asList(loginDescriptors).toString());
  }
}
