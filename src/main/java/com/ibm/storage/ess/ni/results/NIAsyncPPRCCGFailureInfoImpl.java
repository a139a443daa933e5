package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCCGFailureInfo;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

import java.io.Serializable;

/**
 * This class is an implementation of {@link NIAsyncPPRCCGFailureInfo}, built from
 * the fields of an asynchronous PPRC event: the sequence number of the storage
 * image whose consistency group failed, the failing LSS, the 16-bit error reason
 * and the master state. The event carries no control unit type or plant, so
 * those report as unknown.
 */
public class NIAsyncPPRCCGFailureInfoImpl implements NIAsyncPPRCCGFailureInfo, Serializable {

  private static final long serialVersionUID = 1L;

  private String essSequence;
  private int failingLSS;
  private int errorReason;
  private int masterState;

  /**
   * @param essSequence the sequence number of the storage image
   * @param failingLSS the failing LSS (unsigned byte)
   * @param errorReason the error reason (unsigned 16 bits): one of the ERR_* values, or 0
   * @param masterState the master state (unsigned byte): one of the STATE_* values
   */
  public NIAsyncPPRCCGFailureInfoImpl(String essSequence, byte failingLSS, short errorReason,
                                      byte masterState) {
    this.essSequence = essSequence;
    this.failingLSS = failingLSS & 0xFF;
    this.errorReason = errorReason & 0xFFFF;
    this.masterState = masterState & 0xFF;
  }

  public String getESSSequence() {
    return essSequence;
  }

  public int getFailingLSS() {
    return failingLSS;
  }

  public int getErrorReason() {
    return errorReason;
  }

  public int getMasterState() {
    return masterState;
  }

  public String getControlUnitType() {
    return NIESSID.TYPE_UNKNOWN;
  }

  public String getPlantOfManufacture() {
    return NIESSID.POM_UNKNOWN;
  }

  /**
   * Returns NO_ERROR when no error reason is set, else ERROR.
   */
  public int getStatus() {
    return (errorReason == 0) ? NO_ERROR : ERROR;
  }

  public String toString() {
    return "ESS sequence: " + essSequence + "; Failing LSS: 0x" + Integer.toHexString(failingLSS)
        + "; Error reason: " + errorReason + "; Master state: " + masterState;
  }
}
