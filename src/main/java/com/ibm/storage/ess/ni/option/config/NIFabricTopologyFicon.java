package com.ibm.storage.ess.ni.option.config;

/**
 * The fabric topology value "ficon".
 */
public class NIFabricTopologyFicon extends NIFabricTopology
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFabricTopologyFicon Option = new NIFabricTopologyFicon();
}
