package com.ibm.storage.ess.ni.option.config;

/**
 * The device type value "fb".
 */
public class NIDeviceTypeFB extends NIDeviceType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDeviceTypeFB Option = new NIDeviceTypeFB();
}
