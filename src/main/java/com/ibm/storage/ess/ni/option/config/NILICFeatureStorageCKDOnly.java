package com.ibm.storage.ess.ni.option.config;

/**
 * The licensed feature storage type value "ckd only".
 */
public class NILICFeatureStorageCKDOnly extends NILICFeatureStorage
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NILICFeatureStorageCKDOnly Option = new NILICFeatureStorageCKDOnly();
}
