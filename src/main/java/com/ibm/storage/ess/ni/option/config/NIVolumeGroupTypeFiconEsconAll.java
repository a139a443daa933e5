package com.ibm.storage.ess.ni.option.config;

/**
 * The volume group type value "ficon escon all".
 */
public class NIVolumeGroupTypeFiconEsconAll extends NIVolumeGroupType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeGroupTypeFiconEsconAll Option = new NIVolumeGroupTypeFiconEsconAll();
}
