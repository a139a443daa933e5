package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy withdraw option value "initiate background".
 */
public class NIFlashCopyWithdrawInitiateBackground extends NIFlashCopyWithdraw
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyWithdrawInitiateBackground Option = new NIFlashCopyWithdrawInitiateBackground();
}
