package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "suspend after create".
 */
public class NIPPRCEstablishSuspendAfterCreate extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishSuspendAfterCreate Option = new NIPPRCEstablishSuspendAfterCreate();

    /**
     * @return the suspendAfterCreate flag.
     */
    public int getValue()
    {
        return suspendAfterCreate;
    }
}
