package com.ibm.storage.ess.ni.option;

/**
 * The PPRC suspend option value "issue target".
 */
public class NIPPRCSuspendIssueTarget extends NIPPRCSuspend
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCSuspendIssueTarget Option = new NIPPRCSuspendIssueTarget();
}
