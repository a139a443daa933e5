package com.ibm.storage.ess.ni.option;

/**
 * The PPRC remove path option value "do not force if pairs exist".
 */
public class NIPPRCRemovePathDoNotForceIfPairsExist extends NIPPRCRemovePath
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCRemovePathDoNotForceIfPairsExist Option = new NIPPRCRemovePathDoNotForceIfPairsExist();
}
