package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy withdraw option value "target issue".
 */
public class NIFlashCopyWithdrawTargetIssue extends NIFlashCopyWithdraw
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyWithdrawTargetIssue Option = new NIFlashCopyWithdrawTargetIssue();
}
