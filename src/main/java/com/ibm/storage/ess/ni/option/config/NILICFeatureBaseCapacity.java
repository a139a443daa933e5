package com.ibm.storage.ess.ni.option.config;

/**
 * The licensed feature value "base capacity".
 */
public class NILICFeatureBaseCapacity extends NILICFeature
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NILICFeatureBaseCapacity Option = new NILICFeatureBaseCapacity();
}
