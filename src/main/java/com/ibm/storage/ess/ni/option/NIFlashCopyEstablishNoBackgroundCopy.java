package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "no background copy".
 */
public class NIFlashCopyEstablishNoBackgroundCopy extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishNoBackgroundCopy Option = new NIFlashCopyEstablishNoBackgroundCopy();
}
