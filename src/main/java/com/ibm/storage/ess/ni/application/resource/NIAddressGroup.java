/*
 * Describes an address group mostly through getters for its logical volume numbering, device type
 * and counts. The only setters are for the ID, the configured-volume count and the
 * logical-subsystem count.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;

/**
 * An address group: a set of logical subsystems of one storage image.
 */
public interface NIAddressGroup extends NIResource {

	public int getBaseLogicalVolumeNumber();

	public NIDeviceType getDeviceType();

	public int getNumConfiguredVolumes();

	public int getNumLogicalSubsystem();

	public int getNumLogicalVolumeNumbers();

	public void setID(NIResourceID id);

	public void setNumConfiguredVolumes(int numConfiguredVolumes);

	public void setNumLogicalSubsystem(int numLogicalSubsystem);
}
