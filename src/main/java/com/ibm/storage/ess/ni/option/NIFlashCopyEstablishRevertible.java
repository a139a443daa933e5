package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "revertible".
 */
public class NIFlashCopyEstablishRevertible extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishRevertible Option = new NIFlashCopyEstablishRevertible();
}
