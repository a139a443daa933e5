package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "ficon escon mixed mask".
 */
public class NIVolumeGroupTypeFiconEsconMixedMask extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeFiconEsconMixedMask Option = new NIVolumeGroupTypeFiconEsconMixedMask();
}
