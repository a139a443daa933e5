package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "scsi all".
 */
public class NIVolumeGroupTypeSCSIAll extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeSCSIAll Option = new NIVolumeGroupTypeSCSIAll();
}
