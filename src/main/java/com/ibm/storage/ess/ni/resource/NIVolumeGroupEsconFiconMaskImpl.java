package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

// implements the volume list of a ESCON/FICON (count key data) mask-type volume group.
public class NIVolumeGroupEsconFiconMaskImpl extends NIVolumeGroupMaskImpl {
	private static final long serialVersionUID = 1L;

	public NIVolumeGroupEsconFiconMaskImpl() {
		super();
	}

	public NIVolumeGroupEsconFiconMaskImpl(NIVolumeID[] volumeIDArray) throws NIParameterInvalidServerException {
		super(volumeIDArray);
	}
}
