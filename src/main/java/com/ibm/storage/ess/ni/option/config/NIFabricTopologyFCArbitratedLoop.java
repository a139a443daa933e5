package com.ibm.storage.ess.ni.option.config;

/**
 * The fabric topology value "fc arbitrated loop".
 */
public class NIFabricTopologyFCArbitratedLoop extends NIFabricTopology
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFabricTopologyFCArbitratedLoop Option = new NIFabricTopologyFCArbitratedLoop();
}
