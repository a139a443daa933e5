package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIPortProfilesResult;

/**
 * This class is an implementation of {@link NIPortProfilesResult}.
 */
public class NIPortProfilesResultImpl extends NIResultImpl implements NIPortProfilesResult {

  private static final long serialVersionUID = 1L;

  private String[] portProfiles;

  /**
   * The result is successful when the code is REASON_SUCCESS.
   */
  public NIPortProfilesResultImpl(String[] portProfiles, long code) {
    super(code == REASON_SUCCESS, code);
    this.portProfiles = portProfiles;
  }

  public String[] getPortProfiles() {
    return portProfiles;
  }

  public String toString() {
    return super.toString()
        + "; portProfiles: " + ((portProfiles == null) ? "null" : java.util.Arrays.asList(portProfiles).toString());
  }
}
