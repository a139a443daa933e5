package com.ibm.storage.ess.ni.application.results;

/**
 * A link of a logical PPRC path whose state changed: {@link #getPathStatus()} is
 * the state before the change and {@link #getCurrentPathStatus()} the state after it.
 */
public interface NILogicalPPRCPathChangedData extends NILogicalPPRCPathData
{
	/**
	 * Returns the state of the link after the change.
	 */
	public NILogicalPPRCPathStatus getCurrentPathStatus();
}
