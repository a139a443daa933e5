package com.ibm.storage.ess.ni.option.config;

/**
 * The storage facility power control mode value "remote hmc manual".
 */
public class NISFPowerControlModeRemoteHMCManual extends NISFPowerControlMode
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISFPowerControlModeRemoteHMCManual Option = new NISFPowerControlModeRemoteHMCManual();
}
