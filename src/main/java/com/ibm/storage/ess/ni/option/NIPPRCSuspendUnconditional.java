package com.ibm.storage.ess.ni.option;

/**
 * The PPRC suspend option value "unconditional".
 */
public class NIPPRCSuspendUnconditional extends NIPPRCSuspend
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCSuspendUnconditional Option = new NIPPRCSuspendUnconditional();
}
