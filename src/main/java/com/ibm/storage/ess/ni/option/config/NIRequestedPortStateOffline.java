package com.ibm.storage.ess.ni.option.config;

/**
 * The requested port state value "offline".
 */
public class NIRequestedPortStateOffline extends NIRequestedPortState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIRequestedPortStateOffline Option = new NIRequestedPortStateOffline();
}
