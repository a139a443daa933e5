package com.ibm.storage.ess.ni.application.results;

import java.io.Serializable;

/**
 * The state of one PPRC pair, as seen from the addressed volume.
 */
public interface NIPPRCState extends Serializable
{
	/**
	 * Returns the state: one of the NIPPRCAttribute.STATE_* values.
	 */
	public int getStateValue();

	/**
	 * Returns the suspend reason: one of the NIPPRCAttribute.SUSPEND_REASON_* values,
	 * or -1 when none is known.
	 */
	public int getSuspendReason();

	public boolean isFullDuplex();

	public boolean isCopyPending();

	public boolean isSuspended();

	public boolean isSecondaryFullDuplex();

	public boolean isSecondaryCopyPending();

	public boolean isSecondarySuspended();
}
