package com.ibm.storage.ess.ni.option;

/**
 * The asynchronous PPRC increment query option value "flc background".
 */
public class NIXDCQueryIncrFLCBackground extends NIXDCQueryIncr
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIXDCQueryIncrFLCBackground Option = new NIXDCQueryIncrFLCBackground();
}
