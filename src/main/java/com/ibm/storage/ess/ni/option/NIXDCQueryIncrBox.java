package com.ibm.storage.ess.ni.option;

/**
 * The asynchronous PPRC increment query option value "box".
 */
public class NIXDCQueryIncrBox extends NIXDCQueryIncr
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIXDCQueryIncrBox Option = new NIXDCQueryIncrBox();
}
