package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "inhibit source writes".
 */
public class NIFlashCopyEstablishInhibitSourceWrites extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishInhibitSourceWrites Option = new NIFlashCopyEstablishInhibitSourceWrites();
}
