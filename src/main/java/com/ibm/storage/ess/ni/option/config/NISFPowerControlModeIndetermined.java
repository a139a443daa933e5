package com.ibm.storage.ess.ni.option.config;

/**
 * The storage facility power control mode value "indetermined".
 */
public class NISFPowerControlModeIndetermined extends NISFPowerControlMode
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISFPowerControlModeIndetermined Option = new NISFPowerControlModeIndetermined();
}
