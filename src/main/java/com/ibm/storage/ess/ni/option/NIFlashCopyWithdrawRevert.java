package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy withdraw option value "revert".
 */
public class NIFlashCopyWithdrawRevert extends NIFlashCopyWithdraw
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyWithdrawRevert Option = new NIFlashCopyWithdrawRevert();
}
