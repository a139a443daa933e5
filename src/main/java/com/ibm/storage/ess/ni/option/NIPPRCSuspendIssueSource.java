package com.ibm.storage.ess.ni.option;

/**
 * The PPRC suspend option value "issue source".
 */
public class NIPPRCSuspendIssueSource extends NIPPRCSuspend
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCSuspendIssueSource Option = new NIPPRCSuspendIssueSource();
}
