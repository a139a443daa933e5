package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.option.config.NILICFeature;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorage;

/**
 * interface for an offline licensed function
 */

public interface NIOfflineLicensedFunction extends com.ibm.storage.ess.ni.application.resource.NIResource {
	
	/**
	 * returns the LFT-license feature type(Turbo or FICON) or IBMCPY(related to PPRC)
	 * @return NILICFeature
	 */
	NILICFeature getLICFeatureCapacityType();
	/**
     * returns the LFTS-license feature storage type-fixed block or CKD?
	 * @return NILICFeatureStorage
	 */
	NILICFeatureStorage getLICFeatureStorageType();
	/**
     * gets the capacity for the storage type unit
	 * @return long
	 */
	long getCapacity();
}
