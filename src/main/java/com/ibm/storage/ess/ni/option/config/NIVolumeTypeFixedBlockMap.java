package com.ibm.storage.ess.ni.option.config;

/**
 * The volume type value "fixed block map".
 */
public class NIVolumeTypeFixedBlockMap extends NIVolumeType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeTypeFixedBlockMap Option = new NIVolumeTypeFixedBlockMap();
}
