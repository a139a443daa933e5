package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "fast reverse restore".
 */
public class NIFlashCopyEstablishFastReverseRestore extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishFastReverseRestore Option = new NIFlashCopyEstablishFastReverseRestore();
}
