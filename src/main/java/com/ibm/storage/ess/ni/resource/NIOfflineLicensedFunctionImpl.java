package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIOfflineLicensedFunction;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NILICFeature;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorage;

/**
 * The implementation of the NIOfflineLicensedFunction resource interface. 
 */

public class NIOfflineLicensedFunctionImpl extends NIResourceImpl implements NIOfflineLicensedFunction {

	/** 
	 * The svuid
	 */
	private static final long serialVersionUID = 1L;
	protected NILICFeature type;
	protected NILICFeatureStorage storageType;
	protected long capacityLimitTB;
	
	/**
	 * Constructor
	 * 
	 * @param type
	 * @param storageType
	 * @param capacityLimitTB
	 */
	public NIOfflineLicensedFunctionImpl(NILICFeature type, NILICFeatureStorage storageType, long capacityLimitTB) {
		this.type = type;
		this.storageType = storageType;
		this.capacityLimitTB = capacityLimitTB;
	}

	/**
	 * @return The NIResourceID of the NIOfflineLicensedFunction.
	 */
	public NIResourceID getID() {
		// This resource carries no ID, so callers always get null.
		return null;
	}

	/**
	 * Brief	: Get the capacity in Terabytes for which the function has been licensed.
	 * @return The licensed capacity in Terabytes.
	 */
	public long getCapacity() {

		// Capacity is in whole terabytes as a long and is returned exactly as passed to the
		// constructor.
		return capacityLimitTB;
	}

	/**
	 * Brief: Retrieves the license capacity type of the function.
	 * @return The license capacity type of the Function. 
	 */
	public NILICFeature getLICFeatureCapacityType() {
		
		return type;
	}

	/**
	 * Brief: Retrieves the license storage type of the function. 
	 * @return The license storage type of the Function. 
	 */
	public NILICFeatureStorage getLICFeatureStorageType() {
		
		return storageType;
	}
}
