package com.ibm.storage.ess.ni.option;

/**
 * The PPRC terminate option value "issue source".
 */
public class NIPPRCTerminateIssueSource extends NIPPRCTerminate
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIPPRCTerminateIssueSource Option = new NIPPRCTerminateIssueSource();
}
