package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "record changes".
 */
public class NIFlashCopyEstablishRecordChanges extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishRecordChanges Option = new NIFlashCopyEstablishRecordChanges();
}
