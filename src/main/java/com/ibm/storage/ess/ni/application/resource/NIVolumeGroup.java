/*
 * Describes a volume group as a resource with a user name, a type and its volumes in two forms,
 * the NIVolumeMap array and the NIVolumeGroupVolumeList; each has a setter, as does the ID, so a
 * group can be filled in after creation.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;

/**
 * A volume group: the volumes a set of hosts may reach.
 */
public interface NIVolumeGroup extends NIResource {

	public String getUserName();

	public NIVolumeGroupType getType();

	public NIVolumeMap getVolumeMap();

	public NIVolumeGroupVolumeList getVolumeGroupList();

	public void setUserName(String userName);

	public void setVolumeMap(NIVolumeMap volumeMap);

	public void setVolumeGroupList(NIVolumeGroupVolumeList volGroupList);

	public void setType(NIVolumeGroupType type);

	public void setID(NIResourceID groupID);
}
