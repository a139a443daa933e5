/*
 * Adds an online flag and services info to the storage complex view. The ID and services info can
 * be set, but the online flag has no setter.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * A storage complex as configured offline.
 */
public interface NIOfflineStoragePlex extends NIStoragePlex {

	public void setID(NIResourceID id);

	public boolean isOnline();

	public NIServicesInfo getServicesInfo();

	public void setServicesInfo(NIServicesInfo servicesInfo);
}
