package com.ibm.storage.ess.ni.option.config;

/**
 * The volume data type value "unknown".
 */
public class NIDataTypeUnknown extends NIDataType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDataTypeUnknown Option = new NIDataTypeUnknown();
}
