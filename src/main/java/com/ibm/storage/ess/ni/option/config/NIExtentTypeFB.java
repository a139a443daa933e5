package com.ibm.storage.ess.ni.option.config;

/**
 * The extent type value "fb".
 */
public class NIExtentTypeFB extends NIExtentType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIExtentTypeFB Option = new NIExtentTypeFB();
}
