package com.ibm.storage.ess.ni.option.config;

/**
 * The volume data type value "3390".
 */
public class NIDataType3390 extends NIDataType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDataType3390 Option = new NIDataType3390();
}
