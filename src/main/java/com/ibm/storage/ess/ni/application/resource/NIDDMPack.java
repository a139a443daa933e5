package com.ibm.storage.ess.ni.application.resource;

/**
 *  interface for a DDM (Disk Drive Module) pack component -
 *  a collection of DDMs that can be added to an ESS as a single feature unit.
 */

public interface NIDDMPack extends NIResource {
	
	double getCapacity();
	
	double getRPM();
	
	int getQuantity();
	
	/**
	 * Only the quantity can be set here; capacity and RPM are read-only.
	 */
	void setQuantity(int quantity);

}
