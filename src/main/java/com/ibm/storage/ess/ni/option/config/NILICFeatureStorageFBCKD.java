package com.ibm.storage.ess.ni.option.config;

/**
 * The licensed feature storage type value "fbckd".
 */
public class NILICFeatureStorageFBCKD extends NILICFeatureStorage
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NILICFeatureStorageFBCKD Option = new NILICFeatureStorageFBCKD();
}
