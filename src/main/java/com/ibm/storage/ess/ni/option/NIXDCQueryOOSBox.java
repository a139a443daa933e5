package com.ibm.storage.ess.ni.option;

/**
 * The asynchronous PPRC out-of-sync query option value "box".
 */
public class NIXDCQueryOOSBox extends NIXDCQueryOOS
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIXDCQueryOOSBox Option = new NIXDCQueryOOSBox();
}
