package com.ibm.storage.ess.ni.option;

/**
 * The FlashCopy establish option value "do not permit if target online".
 */
public class NIFlashCopyEstablishDoNotPermitIfTargetOnline extends NIFlashCopyEstablish
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIFlashCopyEstablishDoNotPermitIfTargetOnline Option = new NIFlashCopyEstablishDoNotPermitIfTargetOnline();
}
