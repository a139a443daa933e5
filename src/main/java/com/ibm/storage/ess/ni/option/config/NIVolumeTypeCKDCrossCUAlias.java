package com.ibm.storage.ess.ni.option.config;

/**
 * The volume type value "ckd cross cu alias".
 */
public class NIVolumeTypeCKDCrossCUAlias extends NIVolumeType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeTypeCKDCrossCUAlias Option = new NIVolumeTypeCKDCrossCUAlias();
}
