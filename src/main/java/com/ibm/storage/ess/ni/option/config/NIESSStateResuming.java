package com.ibm.storage.ess.ni.option.config;

/**
 * The ESS state value "resuming".
 */
public class NIESSStateResuming extends NIESSState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIESSStateResuming Option = new NIESSStateResuming();
}
