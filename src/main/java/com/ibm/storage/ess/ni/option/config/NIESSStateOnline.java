package com.ibm.storage.ess.ni.option.config;

/**
 * The ESS state value "online".
 */
public class NIESSStateOnline extends NIESSState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIESSStateOnline Option = new NIESSStateOnline();
}
