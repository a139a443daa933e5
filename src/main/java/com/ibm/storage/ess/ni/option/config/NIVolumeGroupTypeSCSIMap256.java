package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "scsi map 256".
 */
public class NIVolumeGroupTypeSCSIMap256 extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeSCSIMap256 Option = new NIVolumeGroupTypeSCSIMap256();
}
