package com.ibm.storage.ess.ni.option.config;

/**
 * The volume data type value "block 520 unprotected".
 */
public class NIDataTypeBlock520Unprotected extends NIDataType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIDataTypeBlock520Unprotected Option = new NIDataTypeBlock520Unprotected();
}
