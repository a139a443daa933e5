package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "cascade".
 */
public class NIPPRCEstablishCascade extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishCascade Option = new NIPPRCEstablishCascade();

    /**
     * @return the cascade flag.
     */
    public int getValue()
    {
        return cascade;
    }
}
