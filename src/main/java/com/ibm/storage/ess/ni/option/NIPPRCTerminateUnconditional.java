package com.ibm.storage.ess.ni.option;

/**
 * The PPRC terminate option value "unconditional".
 */
public class NIPPRCTerminateUnconditional extends NIPPRCTerminate
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCTerminateUnconditional Option = new NIPPRCTerminateUnconditional();
}
