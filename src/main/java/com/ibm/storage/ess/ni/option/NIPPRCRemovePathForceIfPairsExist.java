package com.ibm.storage.ess.ni.option;

/**
 * The PPRC remove path option value "force if pairs exist".
 */
public class NIPPRCRemovePathForceIfPairsExist extends NIPPRCRemovePath
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCRemovePathForceIfPairsExist Option = new NIPPRCRemovePathForceIfPairsExist();
}
