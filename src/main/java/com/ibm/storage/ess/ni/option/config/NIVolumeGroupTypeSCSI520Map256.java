package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "scsi 520 map 256".
 */
public class NIVolumeGroupTypeSCSI520Map256 extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeSCSI520Map256 Option = new NIVolumeGroupTypeSCSI520Map256();
}
