package com.ibm.storage.ess.ni.option.config;

import com.ibm.storage.ess.ni.option.NIOption;

/**
 * The base of the requested port state values: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIRequestedPortState extends NIOption
{
    private static final long serialVersionUID = 1L;
}
