package com.ibm.storage.ess.ni.option.config;

/**
 * The extent type value "ckd".
 */
public class NIExtentTypeCKD extends NIExtentType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIExtentTypeCKD Option = new NIExtentTypeCKD();
}
