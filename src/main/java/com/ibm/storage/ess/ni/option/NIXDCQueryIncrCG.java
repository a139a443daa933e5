package com.ibm.storage.ess.ni.option;

/**
 * The asynchronous PPRC increment query option value "cg".
 */
public class NIXDCQueryIncrCG extends NIXDCQueryIncr
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIXDCQueryIncrCG Option = new NIXDCQueryIncrCG();
}
