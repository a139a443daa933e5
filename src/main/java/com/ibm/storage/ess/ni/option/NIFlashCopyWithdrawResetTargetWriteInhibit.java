package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy withdraw option value "reset target write inhibit".
 */
public class NIFlashCopyWithdrawResetTargetWriteInhibit extends NIFlashCopyWithdraw
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyWithdrawResetTargetWriteInhibit Option = new NIFlashCopyWithdrawResetTargetWriteInhibit();
}
