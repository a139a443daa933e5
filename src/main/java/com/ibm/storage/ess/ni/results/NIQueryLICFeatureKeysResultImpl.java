/*
 * Holds the outcome of a licensed feature key query: a machine signature and an array of feature
 * key descriptors. The flag and code go to the base result, and both values are returned as given.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NILICFeatureKeyDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;

/**
 * This class is an implementation of {@link NIQueryLICFeatureKeysResult}.
 */
public class NIQueryLICFeatureKeysResultImpl extends NIResultImpl implements NIQueryLICFeatureKeysResult {

  private static final long serialVersionUID = 1L;

  private String machineSignature;
  /**
   * The caller's array is kept, not copied, so later changes to it show through getFeatureKeys.
   */
  private NILICFeatureKeyDescriptor[] featureKeys;

  public NIQueryLICFeatureKeysResultImpl(String machineSignature, NILICFeatureKeyDescriptor[] featureKeys, boolean successful, long code) {
    super(successful, code);
    this.machineSignature = machineSignature;
    this.featureKeys = featureKeys;
  }

  public String getMachineSignature() {
    return machineSignature;
  }

  public NILICFeatureKeyDescriptor[] getFeatureKeys() {
    return featureKeys;
  }

  public String toString() {
    // The descriptors print through their own toString inside brackets. A null array prints as
    // "null" instead of throwing from Arrays.asList.
    return super.toString()
        + "; machineSignature: " + machineSignature
        + "; featureKeys: " + ((featureKeys == null) ? "null" : java.util.Arrays.asList(featureKeys).toString());
  }
}
