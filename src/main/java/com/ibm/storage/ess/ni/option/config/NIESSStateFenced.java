package com.ibm.storage.ess.ni.option.config;

/**
 * The ESS state value "fenced".
 */
public class NIESSStateFenced extends NIESSState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIESSStateFenced Option = new NIESSStateFenced();
}
