package com.ibm.storage.ess.ni.option.config;

/**
 * The ESS state value "offline".
 */
public class NIESSStateOffline extends NIESSState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIESSStateOffline Option = new NIESSStateOffline();
}
