package com.ibm.storage.ess.ni.option.config;

/**
 * The storage facility power control mode value "local".
 */
public class NISFPowerControlModeLocal extends NISFPowerControlMode
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISFPowerControlModeLocal Option = new NISFPowerControlModeLocal();
}
