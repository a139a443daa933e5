package com.ibm.storage.ess.ni.option.config;

/**
 * The requested port state value "fenced".
 */
public class NIRequestedPortStateFenced extends NIRequestedPortState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIRequestedPortStateFenced Option = new NIRequestedPortStateFenced();
}
