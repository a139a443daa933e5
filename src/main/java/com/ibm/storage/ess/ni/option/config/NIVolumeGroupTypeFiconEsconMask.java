package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "ficon escon mask".
 */
public class NIVolumeGroupTypeFiconEsconMask extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeFiconEsconMask Option = new NIVolumeGroupTypeFiconEsconMask();
}
