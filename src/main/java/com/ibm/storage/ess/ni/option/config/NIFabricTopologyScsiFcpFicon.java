package com.ibm.storage.ess.ni.option.config;

/**
 * The fabric topology value "scsi fcp ficon".
 */
public class NIFabricTopologyScsiFcpFicon extends NIFabricTopology
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFabricTopologyScsiFcpFicon Option = new NIFabricTopologyScsiFcpFicon();
}
