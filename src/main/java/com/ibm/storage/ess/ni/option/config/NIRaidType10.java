package com.ibm.storage.ess.ni.option.config;

/**
 * The RAID type value "10".
 */
public class NIRaidType10 extends NIRaidType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIRaidType10 Option = new NIRaidType10();
}
