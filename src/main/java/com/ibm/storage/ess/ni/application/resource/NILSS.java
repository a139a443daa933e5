/*
 * Describes a logical subsystem: its SSID and number, owning address group, device and CU base
 * types, configured-device count, and critical-mode and ELB flags with the ELB, CC and XRC time
 * values.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;

/**
 * A logical subsystem of a storage image.
 */
public interface NILSS extends NIResource {

	public int getSSID();

	public NIAddressGroupID getAddressGroupID();

	public NIDeviceType getDeviceType();

	public int getConfiguredDevices();

	public NICKDBaseCUType getCUBaseType();

	/**
	 * Takes a NILSSID instead of the NIResourceID accepted by the other ID setters in this
	 * package, so only an LSS identifier can be assigned here.
	 */
	public void setID(NILSSID lssId);

	public boolean isCriticalModeEnabled();

	public boolean isELBEnabled();

	public int getLSSNumber();

	public void setAddressGroupID(NIAddressGroupID addrGroupID);

	public void setConfiguredDevices(int configuredDevices);

	public int getELBActiveTime();

	public int getCCTimeout();

	public int getXRCTimeout();
}
