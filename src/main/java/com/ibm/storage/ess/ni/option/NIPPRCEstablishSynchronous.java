package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "synchronous".
 */
public class NIPPRCEstablishSynchronous extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishSynchronous Option = new NIPPRCEstablishSynchronous();

    /**
     * @return the synchronous flag.
     */
    public int getValue()
    {
        return synchronous;
    }
}
