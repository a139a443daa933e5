package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "scsi mask".
 */
public class NIVolumeGroupTypeSCSIMask extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeSCSIMask Option = new NIVolumeGroupTypeSCSIMask();
}
