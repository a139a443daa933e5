package com.ibm.storage.ess.ni.option.config;

/**
 * The volume type value "ckd single cu alias".
 */
public class NIVolumeTypeCKDSingleCuAlias extends NIVolumeType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeTypeCKDSingleCuAlias Option = new NIVolumeTypeCKDSingleCuAlias();
}
