package com.ibm.storage.ess.ni.option.config;

/**
 * The volume data type value "block 520 protected".
 */
public class NIDataTypeBlock520Protected extends NIDataType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDataTypeBlock520Protected Option = new NIDataTypeBlock520Protected();
}
