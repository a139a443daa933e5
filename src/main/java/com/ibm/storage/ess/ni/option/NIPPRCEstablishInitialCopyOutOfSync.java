package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "initial copy out of sync".
 */
public class NIPPRCEstablishInitialCopyOutOfSync extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishInitialCopyOutOfSync Option = new NIPPRCEstablishInitialCopyOutOfSync();

    /**
     * @return the initialCopyOutOfSync flag.
     */
    public int getValue()
    {
        return initialCopyOutOfSync;
    }
}
