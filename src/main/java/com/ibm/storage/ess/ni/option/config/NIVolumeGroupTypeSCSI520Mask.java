package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "scsi 520 mask".
 */
public class NIVolumeGroupTypeSCSI520Mask extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeSCSI520Mask Option = new NIVolumeGroupTypeSCSI520Mask();
}
