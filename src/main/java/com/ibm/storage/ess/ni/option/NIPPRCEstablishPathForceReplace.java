package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish path option value "force replace".
 */
public class NIPPRCEstablishPathForceReplace extends NIPPRCEstablishPath
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishPathForceReplace Option = new NIPPRCEstablishPathForceReplace();
}
