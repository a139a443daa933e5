package com.ibm.storage.ess.ni.option.config;

/**
 * The RAID type value "5".
 */
public class NIRaidType5 extends NIRaidType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIRaidType5 Option = new NIRaidType5();
}
