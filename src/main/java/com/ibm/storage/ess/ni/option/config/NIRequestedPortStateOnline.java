package com.ibm.storage.ess.ni.option.config;

/**
 * The requested port state value "online".
 */
public class NIRequestedPortStateOnline extends NIRequestedPortState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIRequestedPortStateOnline Option = new NIRequestedPortStateOnline();
}
