package com.ibm.storage.ess.ni.option.config;

/**
 * The fabric topology value "unknown".
 */
public class NIFabricTopologyUnknown extends NIFabricTopology
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFabricTopologyUnknown Option = new NIFabricTopologyUnknown();
}
