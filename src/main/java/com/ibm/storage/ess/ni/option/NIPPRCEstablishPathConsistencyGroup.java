package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish path option value "consistency group".
 */
public class NIPPRCEstablishPathConsistencyGroup extends NIPPRCEstablishPath
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishPathConsistencyGroup Option = new NIPPRCEstablishPathConsistencyGroup();
}
