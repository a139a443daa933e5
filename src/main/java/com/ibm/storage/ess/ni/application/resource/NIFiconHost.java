package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * A FICON host and the volume group assigned to it.
 */
public interface NIFiconHost extends NIHost {

	public String getUserHostDescription();

	public String getUserHostName();

	public NIVolumeGroup getVolGroup();

	public long getWwnn();

	public void setID(NIResourceID id);

	public NIPortMask getPortMask();

	public void setPortMask(NIPortMask newValue);
}
