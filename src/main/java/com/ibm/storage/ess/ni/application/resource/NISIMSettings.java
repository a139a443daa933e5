package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.option.NISIMLevel;

/**
 * The service information message settings of a storage complex.
 */
public interface NISIMSettings extends NIResource {

	public NISIMLevel getDASDLevel();

	public int getDASDMax();

	public NISIMLevel getMediaLevel();

	public int getMediaMax();

	public NISIMLevel getStorageFacilityLevel();

	public int getStorageFacilityMax();
}
