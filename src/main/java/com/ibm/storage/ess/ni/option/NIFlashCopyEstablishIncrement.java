package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "increment".
 */
public class NIFlashCopyEstablishIncrement extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishIncrement Option = new NIFlashCopyEstablishIncrement();
}
