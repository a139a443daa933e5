package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "critical mode".
 */
public class NIPPRCEstablishCriticalMode extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishCriticalMode Option = new NIPPRCEstablishCriticalMode();

    /**
     * @return the criticalMode flag.
     */
    public int getValue()
    {
        return criticalMode;
    }
}
