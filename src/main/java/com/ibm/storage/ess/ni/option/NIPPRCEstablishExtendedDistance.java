package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "extended distance".
 */
public class NIPPRCEstablishExtendedDistance extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishExtendedDistance Option = new NIPPRCEstablishExtendedDistance();

    /**
     * @return the extendedDistance flag.
     */
    public int getValue()
    {
        return extendedDistance;
    }
}
