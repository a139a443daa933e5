package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the FlashCopy target indicator of a volume.
 */
public interface NITargetIndicatorSetResult extends NIResult
{
	/** Returns whether the target indicator is set. */
	public boolean isTargetIndicsatorSet();
}
