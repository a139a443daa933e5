package com.ibm.storage.ess.ni.option.config;

import com.ibm.storage.ess.ni.option.NIOption;

/**
 * The base of the device type values: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIDeviceType extends NIOption
{
    private static final long serialVersionUID = 1L;
}
