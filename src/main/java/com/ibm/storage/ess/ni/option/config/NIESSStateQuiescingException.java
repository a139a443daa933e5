package com.ibm.storage.ess.ni.option.config;

/**
 * The ESS state value "quiescing exception".
 */
public class NIESSStateQuiescingException extends NIESSState
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NIESSStateQuiescingException Option = new NIESSStateQuiescingException();
}
