package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIPPRCAttribute;
import com.ibm.storage.ess.ni.application.results.NIPPRCState;

import java.io.Serializable;

/**
 * This class is an implementation of {@link NIPPRCState}. It is built either from
 * the remote copy state byte the device reports for the addressed volume, or from
 * the bit-wise relationship state of the 2105 data.
 */
public class NIPPRCStateImpl implements NIPPRCState, Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  /** Device remote copy states (one byte) */
  private static final int DEVICE_STATE_SIMPLEX = 0;
  private static final int DEVICE_STATE_COPY_PENDING = 1;
  private static final int DEVICE_STATE_FULL_DUPLEX = 2;
  private static final int DEVICE_STATE_SUSPENDED_FIRST = 3;
  private static final int DEVICE_STATE_SUSPENDED_LAST = 10;
  private static final int DEVICE_STATE_NOT_CONFIGURED = 11;

  /** 2105 relationship state bits */
  private static final int STATE_2105_COPY_PENDING = 0x01;
  private static final int STATE_2105_FULL_DUPLEX = 0x02;
  private static final int STATE_2105_SUSPENDED = 0x04;
  private static final int STATE_2105_SECONDARY_COPY_PENDING = 0x08;
  private static final int STATE_2105_SECONDARY_FULL_DUPLEX = 0x10;
  private static final int STATE_2105_SECONDARY_SUSPENDED = 0x20;

  /** One of the NIPPRCAttribute.STATE_* values */
  private int stateValue;

  /** One of the NIPPRCAttribute.SUSPEND_REASON_* values, or -1 */
  private int suspendReason;

  /**
   * Builds the state from the device's remote copy state of the addressed volume.
   * States 3 to 10 are the suspended states, and the state is also the suspend reason
   * (SUSPEND_REASON_HOST_PRIMARY = 3 ... SUSPEND_REASON_FREEZE = 10).
   *
   * @param deviceState the remote copy state byte (0 simplex, 1 copy pending, 2 full
   *        duplex, 3-10 suspended, 11 not configured)
   * @param primaryAddressed true when the addressed volume is the primary of the pair;
   *        otherwise the SECONDARY states are reported
   */
  public NIPPRCStateImpl(int deviceState, boolean primaryAddressed) {
    int state = deviceState & 0xFF;
    if (state == DEVICE_STATE_COPY_PENDING) {
      stateValue = primaryAddressed ? NIPPRCAttribute.STATE_COPY_PENDING
                                    : NIPPRCAttribute.STATE_SECONDARY_COPY_PENDING;
      suspendReason = NIPPRCAttribute.SUSPEND_REASON_NOT_SUSPENDED;
    } else if (state == DEVICE_STATE_FULL_DUPLEX) {
      stateValue = primaryAddressed ? NIPPRCAttribute.STATE_FULL_DUPLEX
                                    : NIPPRCAttribute.STATE_SECONDARY_FULL_DUPLEX;
      suspendReason = NIPPRCAttribute.SUSPEND_REASON_NOT_SUSPENDED;
    } else if (state >= DEVICE_STATE_SUSPENDED_FIRST && state <= DEVICE_STATE_SUSPENDED_LAST) {
      stateValue = primaryAddressed ? NIPPRCAttribute.STATE_SUSPENDED
                                    : NIPPRCAttribute.STATE_SECONDARY_SUSPENDED;
      suspendReason = state;
    } else if (state == DEVICE_STATE_NOT_CONFIGURED) {
      stateValue = NIPPRCAttribute.STATE_NOT_PART_OF_REMOTE_COPY_PAIR;
      suspendReason = NIPPRCAttribute.SUSPEND_REASON_VOL_NOT_CONFIGURED;
    } else {
      // simplex, or a state the device does not define
      stateValue = NIPPRCAttribute.STATE_NOT_PART_OF_REMOTE_COPY_PAIR;
      suspendReason = NIPPRCAttribute.SUSPEND_REASON_VOL_NOT_IN_PPRC_RELATIONSHIP;
    }
  }

  /**
   * Builds the state from the bit-wise 2105 relationship state (1 copy pending,
   * 2 full duplex, 4 suspended, 8 secondary copy pending, 16 secondary full duplex,
   * 32 secondary suspended; 0 no pair) and the given suspend reason.
   */
  public NIPPRCStateImpl(int relationshipState, int suspendReason) {
    switch (relationshipState) {
      case STATE_2105_COPY_PENDING:
        stateValue = NIPPRCAttribute.STATE_COPY_PENDING;
        break;
      case STATE_2105_FULL_DUPLEX:
        stateValue = NIPPRCAttribute.STATE_FULL_DUPLEX;
        break;
      case STATE_2105_SUSPENDED:
        stateValue = NIPPRCAttribute.STATE_SUSPENDED;
        break;
      case STATE_2105_SECONDARY_COPY_PENDING:
        stateValue = NIPPRCAttribute.STATE_SECONDARY_COPY_PENDING;
        break;
      case STATE_2105_SECONDARY_FULL_DUPLEX:
        stateValue = NIPPRCAttribute.STATE_SECONDARY_FULL_DUPLEX;
        break;
      case STATE_2105_SECONDARY_SUSPENDED:
        stateValue = NIPPRCAttribute.STATE_SECONDARY_SUSPENDED;
        break;
      default:
        stateValue = NIPPRCAttribute.STATE_NOT_PART_OF_REMOTE_COPY_PAIR;
    }
    this.suspendReason = suspendReason;
  }

  public int getStateValue() {
    return stateValue;
  }

  public int getSuspendReason() {
    return suspendReason;
  }

  public boolean isFullDuplex() {
    return stateValue == NIPPRCAttribute.STATE_FULL_DUPLEX;
  }

  public boolean isCopyPending() {
    return stateValue == NIPPRCAttribute.STATE_COPY_PENDING;
  }

  public boolean isSuspended() {
    return stateValue == NIPPRCAttribute.STATE_SUSPENDED;
  }

  public boolean isSecondaryFullDuplex() {
    return stateValue == NIPPRCAttribute.STATE_SECONDARY_FULL_DUPLEX;
  }

  public boolean isSecondaryCopyPending() {
    return stateValue == NIPPRCAttribute.STATE_SECONDARY_COPY_PENDING;
  }

  public boolean isSecondarySuspended() {
    return stateValue == NIPPRCAttribute.STATE_SECONDARY_SUSPENDED;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // cannot happen: this class is Cloneable and holds only ints
      throw new InternalError(e.toString());
    }
  }

  public String toString() {
    return "state: 0x" + Integer.toHexString(stateValue) + "; suspend reason: " + suspendReason;
  }
}
