package com.ibm.storage.ess.ni.option.config;

/**
 * The volume data type value "3380".
 */
public class NIDataType3380 extends NIDataType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDataType3380 Option = new NIDataType3380();
}
