package com.ibm.storage.ess.ni.option.config;

/**
 * The device type value "fb odd block size".
 */
public class NIDeviceTypeFBOddBlockSize extends NIDeviceType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDeviceTypeFBOddBlockSize Option = new NIDeviceTypeFBOddBlockSize();
}
