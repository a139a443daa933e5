package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "accelerated destage".
 */
public class NIFlashCopyEstablishAcceleratedDestage extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishAcceleratedDestage Option = new NIFlashCopyEstablishAcceleratedDestage();
}
