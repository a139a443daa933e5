package com.ibm.storage.ess.ni.option.config;

/**
 * The volume data type value "block 512".
 */
public class NIDataTypeBlock512 extends NIDataType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDataTypeBlock512 Option = new NIDataTypeBlock512();
}
