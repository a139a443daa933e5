/*
 * Extends the I/O port view with fibre channel settings: a WWPN held in a long, destination ID,
 * logical name, fabric topology, and anonymous SCSI and FICON access. The WWPN, logical name and
 * topology can be set; the anonymous-access values are read only.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;

/**
 * A fibre channel I/O port.
 */
public interface NIFibreChannelPort extends NIIOPort {

	public long getWWPN();

	public void setWWPN(long wwpn);

	public int getDestinationID();

	public void setLogicalName(String logicalName);

	public String getLogicalName();

	public NIFabricTopology getTopology();

	public void setTopology(NIFabricTopology topology);

	public boolean isAnonymousSCSIAccess();

	public boolean isAnonymousFICONEnabled();

	public int getAnonymousFICONPortGroup();

	public NIVolumeGroupID getAnonymousFICONVolumeGroup();
}
