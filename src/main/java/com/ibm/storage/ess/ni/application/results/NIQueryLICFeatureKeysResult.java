package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the licensed feature keys of a storage image.
 */
public interface NIQueryLICFeatureKeysResult extends NIResult
{
	/** Returns the machine signature the feature keys are bound to. */
	public String getMachineSignature();

	/** Returns the installed feature keys. */
	public NILICFeatureKeyDescriptor[] getFeatureKeys();
}
