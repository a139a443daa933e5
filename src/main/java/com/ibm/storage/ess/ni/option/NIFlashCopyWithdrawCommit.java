package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy withdraw option value "commit".
 */
public class NIFlashCopyWithdrawCommit extends NIFlashCopyWithdraw
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyWithdrawCommit Option = new NIFlashCopyWithdrawCommit();
}
