package com.ibm.storage.ess.ni.option.config;

/**
 * The ESS state value "forced quiescing".
 */
public class NIESSStateForcedQuiescing extends NIESSState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIESSStateForcedQuiescing Option = new NIESSStateForcedQuiescing();
}
