package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "initial copy full".
 */
public class NIPPRCEstablishInitialCopyFull extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishInitialCopyFull Option = new NIPPRCEstablishInitialCopyFull();

    /**
     * @return the initialCopyFull flag.
     */
    public int getValue()
    {
        return initialCopyFull;
    }
}
