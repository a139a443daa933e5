package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "permit if target online".
 */
public class NIPPRCEstablishPermitIfTargetOnline extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishPermitIfTargetOnline Option = new NIPPRCEstablishPermitIfTargetOnline();

    /**
     * @return the permitIfTargetOnline flag.
     */
    public int getValue()
    {
        return permitIfTargetOnline;
    }
}
