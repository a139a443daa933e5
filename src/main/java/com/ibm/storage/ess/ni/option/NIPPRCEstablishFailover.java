package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "failover".
 */
public class NIPPRCEstablishFailover extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishFailover Option = new NIPPRCEstablishFailover();

    /**
     * @return the failover flag.
     */
    public int getValue()
    {
        return failover;
    }
}
