package com.ibm.storage.ess.ni.option;

/**
 * The PPRC remove path option value "fcp".
 */
public class NIPPRCRemovePathFCP extends NIPPRCRemovePath
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCRemovePathFCP Option = new NIPPRCRemovePathFCP();
}
