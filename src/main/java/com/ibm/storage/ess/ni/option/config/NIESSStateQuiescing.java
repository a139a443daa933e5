package com.ibm.storage.ess.ni.option.config;

/**
 * The ESS state value "quiescing".
 */
public class NIESSStateQuiescing extends NIESSState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIESSStateQuiescing Option = new NIESSStateQuiescing();
}
