package com.ibm.storage.ess.ni.option.config;

/**
 * The device type value "unknown".
 */
public class NIDeviceTypeUnknown extends NIDeviceType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDeviceTypeUnknown Option = new NIDeviceTypeUnknown();
}
