package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "no initial copy".
 */
public class NIPPRCEstablishNoInitialCopy extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishNoInitialCopy Option = new NIPPRCEstablishNoInitialCopy();

    /**
     * @return the noInitialCopy flag.
     */
    public int getValue()
    {
        return noInitialCopy;
    }
}
