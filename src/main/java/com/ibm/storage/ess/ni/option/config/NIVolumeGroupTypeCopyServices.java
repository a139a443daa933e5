package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "copy services".
 */
public class NIVolumeGroupTypeCopyServices extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeCopyServices Option = new NIVolumeGroupTypeCopyServices();
}
