package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "specify source only".
 */
public class NIFlashCopyEstablishSpecifySourceOnly extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishSpecifySourceOnly Option = new NIFlashCopyEstablishSpecifySourceOnly();
}
