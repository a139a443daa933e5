package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "reset reserve".
 */
public class NIPPRCEstablishResetReserve extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishResetReserve Option = new NIPPRCEstablishResetReserve();

    /**
     * @return the resetReserve flag.
     */
    public int getValue()
    {
        return resetReserve;
    }
}
