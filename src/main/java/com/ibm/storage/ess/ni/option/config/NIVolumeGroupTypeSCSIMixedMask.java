package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "scsi mixed mask".
 */
public class NIVolumeGroupTypeSCSIMixedMask extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeSCSIMixedMask Option = new NIVolumeGroupTypeSCSIMixedMask();
}
