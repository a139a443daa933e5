package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "inhibit target writes".
 */
public class NIFlashCopyEstablishInhibitTargetWrites extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishInhibitTargetWrites Option = new NIFlashCopyEstablishInhibitTargetWrites();
}
