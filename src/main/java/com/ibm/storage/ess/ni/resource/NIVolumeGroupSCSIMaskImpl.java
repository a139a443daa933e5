package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

// implements the volume list of a SCSI (fixed block) mask-type volume group.
public class NIVolumeGroupSCSIMaskImpl extends NIVolumeGroupMaskImpl {
	private static final long serialVersionUID = 1L;

	public NIVolumeGroupSCSIMaskImpl() {
		super();
	}

	public NIVolumeGroupSCSIMaskImpl(NIVolumeID[] volumeIDArray) throws NIParameterInvalidServerException {
		super(volumeIDArray);
	}
}
