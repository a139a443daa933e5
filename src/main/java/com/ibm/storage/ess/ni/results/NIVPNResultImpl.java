/*
 * Holds the outcome of a VPN request, but reports success for result codes 1 and 2 even when built
 * with a false success flag.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIVPNResult;

public class NIVPNResultImpl extends NIResultImpl implements NIVPNResult {

  private static final long serialVersionUID = 1L;

  public NIVPNResultImpl(boolean success,
                         int    code) {
    super(success,code);
  }

  public boolean isSuccessful() {
    int code = super.getCode();
    // codes 1 and 2 are always treated as successful
    if ((code == 1) || (code == 2))
    {
      return true;
    } else {
      // Any other code falls back to the superclass's own success check.
      return super.isSuccessful();
    }
  }
}
