package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish option value "secondary read enabled".
 */
public class NIPPRCEstablishSecondaryReadEnabled extends NIPPRCEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishSecondaryReadEnabled Option = new NIPPRCEstablishSecondaryReadEnabled();

    /**
     * @return the secondaryReadEnabled flag.
     */
    public int getValue()
    {
        return secondaryReadEnabled;
    }
}
