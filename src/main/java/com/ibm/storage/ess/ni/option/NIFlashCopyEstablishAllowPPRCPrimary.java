package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "allow pprc primary".
 */
public class NIFlashCopyEstablishAllowPPRCPrimary extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishAllowPPRCPrimary Option = new NIFlashCopyEstablishAllowPPRCPrimary();
}
