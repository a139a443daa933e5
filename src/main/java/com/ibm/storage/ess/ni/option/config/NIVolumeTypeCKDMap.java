package com.ibm.storage.ess.ni.option.config;

/**
 * The volume type value "ckd map".
 */
public class NIVolumeTypeCKDMap extends NIVolumeType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeTypeCKDMap Option = new NIVolumeTypeCKDMap();
}
