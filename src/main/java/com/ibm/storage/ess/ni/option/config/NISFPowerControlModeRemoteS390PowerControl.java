package com.ibm.storage.ess.ni.option.config;

/**
 * The storage facility power control mode value "remote s 390 power control".
 */
public class NISFPowerControlModeRemoteS390PowerControl extends NISFPowerControlMode
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISFPowerControlModeRemoteS390PowerControl Option = new NISFPowerControlModeRemoteS390PowerControl();
}
