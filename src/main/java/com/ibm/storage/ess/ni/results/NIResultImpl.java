package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIResult;

import java.io.Serializable;

/**
 * This class is the base implementation of {@link NIResult}: it holds whether
 * an operation succeeded and the code that describes its outcome. Every result
 * implementation extends it.
 */
public class NIResultImpl implements NIResult, Serializable {

  private static final long serialVersionUID = 1L;

  /** Whether the operation succeeded */
  protected boolean successful;

  /**
   * The outcome code. Callers pass both int codes and long values of the 0xbe74xxxx form;
   * the low 32 bits are the code.
   */
  protected long code;

  /**
   * Creates a result.
   *
   * @param successful whether the operation succeeded
   * @param code the outcome code (one of the REASON_* values or a category code)
   */
  public NIResultImpl(boolean successful, long code) {
    this.successful = successful;
    this.code = code;
  }

  public boolean isSuccessful() {
    return successful;
  }

  public int getCode() {
    return (int) code;
  }

  /**
   * Returns a string representation of this result.
   * @return a string representation of this result
   */
  public String toString() {
    return getClass().getName() + ": Successful: " + successful
        + "; Code: 0x" + Integer.toHexString((int) code);
  }
}
