package com.ibm.storage.ess.ni.option.config;

/**
 * The storage facility power control mode value "remote hmc auto".
 */
public class NISFPowerControlModeRemoteHMCAuto extends NISFPowerControlMode
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISFPowerControlModeRemoteHMCAuto Option = new NISFPowerControlModeRemoteHMCAuto();
}
