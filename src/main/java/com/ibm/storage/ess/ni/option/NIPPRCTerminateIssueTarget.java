package com.ibm.storage.ess.ni.option;

/**
 * The PPRC terminate option value "issue target".
 */
public class NIPPRCTerminateIssueTarget extends NIPPRCTerminate
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCTerminateIssueTarget Option = new NIPPRCTerminateIssueTarget();
}
