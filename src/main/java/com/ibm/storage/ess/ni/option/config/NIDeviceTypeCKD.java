package com.ibm.storage.ess.ni.option.config;

/**
 * The device type value "ckd".
 */
public class NIDeviceTypeCKD extends NIDeviceType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDeviceTypeCKD Option = new NIDeviceTypeCKD();
}
