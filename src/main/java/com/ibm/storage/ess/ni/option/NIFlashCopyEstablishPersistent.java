package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "persistent".
 */
public class NIFlashCopyEstablishPersistent extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishPersistent Option = new NIFlashCopyEstablishPersistent();
}
