package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "freeze consistency".
 */
public class NIFlashCopyEstablishFreezeConsistency extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishFreezeConsistency Option = new NIFlashCopyEstablishFreezeConsistency();
}
