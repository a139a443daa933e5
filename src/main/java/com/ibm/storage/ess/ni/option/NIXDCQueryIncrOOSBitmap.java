package com.ibm.storage.ess.ni.option;

/**
 * The asynchronous PPRC increment query option value "oos bitmap".
 */
public class NIXDCQueryIncrOOSBitmap extends NIXDCQueryIncr
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIXDCQueryIncrOOSBitmap Option = new NIXDCQueryIncrOOSBitmap();
}
