package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy withdraw option value "specify source only".
 */
public class NIFlashCopyWithdrawSpecifySourceOnly extends NIFlashCopyWithdraw
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyWithdrawSpecifySourceOnly Option = new NIFlashCopyWithdrawSpecifySourceOnly();
}
