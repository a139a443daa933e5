package com.ibm.storage.ess.ni.option;

/**
 * The PPRC establish path option value "do not create if path exists".
 */
public class NIPPRCEstablishPathDoNotCreateIfPathExists extends NIPPRCEstablishPath
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCEstablishPathDoNotCreateIfPathExists Option = new NIPPRCEstablishPathDoNotCreateIfPathExists();
}
