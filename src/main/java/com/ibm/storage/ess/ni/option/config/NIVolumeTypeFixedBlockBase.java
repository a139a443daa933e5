package com.ibm.storage.ess.ni.option.config;

/**
 * The volume type value "fixed block base".
 */
public class NIVolumeTypeFixedBlockBase extends NIVolumeType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIVolumeTypeFixedBlockBase Option = new NIVolumeTypeFixedBlockBase();
}
