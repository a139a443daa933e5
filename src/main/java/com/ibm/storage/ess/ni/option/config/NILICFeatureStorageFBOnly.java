package com.ibm.storage.ess.ni.option.config;

/**
 * The licensed feature storage type value "fb only".
 */
public class NILICFeatureStorageFBOnly extends NILICFeatureStorage
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NILICFeatureStorageFBOnly Option = new NILICFeatureStorageFBOnly();
}
