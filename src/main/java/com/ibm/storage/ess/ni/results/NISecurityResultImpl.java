package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;

/**
 * This class is an implementation of {@link NISecurityResult}: the result of a
 * security (user administration) request.
 */
public class NISecurityResultImpl extends NIResultImpl implements NISecurityResult {

  private static final long serialVersionUID = 1L;

  /** The codes that have an _ALTERNATE partner, each with LOCAL_ERROR_BIT set */
  private static final int[] LOCAL_CODES = {
      USER_NOT_FOUND_LOCAL,
      GROUP_NOT_FOUND_LOCAL,
      DUPLICATE_USER_NAME_LOCAL,
      REPOSITORY_NOT_ACCESSIBLE_LOCAL,
      MAXIMUM_ACCOUNTS_REACHED_LOCAL,
      SETTINGS_ENTRY_NOT_FOUND_LOCAL,
      SECURITY_INTERNAL_ERROR_LOCAL,
      LOCAL_BUSY
  };

  public NISecurityResultImpl(boolean successful, int code) {
    super(successful, code);
  }

  /**
   * Converts the code of a result that the alternate (peer) server returned into
   * the code this server reports for it: a _LOCAL code on the peer is the
   * _ALTERNATE code here, so LOCAL_ERROR_BIT is cleared.
   *
   * @return the _ALTERNATE code, or 1 when the code has no _ALTERNATE partner
   *         and the result stays as it is
   */
  public int convertErrorToAlternate() {
    int code = getCode();
    for (int i = 0; i < LOCAL_CODES.length; i++) {
      if (code == LOCAL_CODES[i]) {
        return code & ~LOCAL_ERROR_BIT;
      }
    }
    return 1;
  }
}
