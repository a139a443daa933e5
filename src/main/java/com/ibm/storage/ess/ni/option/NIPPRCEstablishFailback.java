package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "failback".
 */
public class NIPPRCEstablishFailback extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishFailback Option = new NIPPRCEstablishFailback();

    /**
     * @return the failback flag.
     */
    public int getValue()
    {
        return failback;
    }
}
