package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "reverse restore".
 */
public class NIFlashCopyEstablishReverseRestore extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishReverseRestore Option = new NIFlashCopyEstablishReverseRestore();
}
