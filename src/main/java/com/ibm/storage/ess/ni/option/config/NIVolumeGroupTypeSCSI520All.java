package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "scsi 520 all".
 */
public class NIVolumeGroupTypeSCSI520All extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeSCSI520All Option = new NIVolumeGroupTypeSCSI520All();
}
