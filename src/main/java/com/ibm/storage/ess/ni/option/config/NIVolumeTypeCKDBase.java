package com.ibm.storage.ess.ni.option.config;

/**
 * The volume type value "ckd base".
 */
public class NIVolumeTypeCKDBase extends NIVolumeType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeTypeCKDBase Option = new NIVolumeTypeCKDBase();
}
