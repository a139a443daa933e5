package com.ibm.storage.ess.ni.option.config;

/**
 * The fabric topology value "scsi fcp".
 */
public class NIFabricTopologyScsiFcp extends NIFabricTopology
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFabricTopologyScsiFcp Option = new NIFabricTopologyScsiFcp();
}
