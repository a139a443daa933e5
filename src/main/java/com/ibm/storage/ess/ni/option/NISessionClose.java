package com.ibm.storage.ess.ni.option;

/**
 * The session option value "close".
 */
public class NISessionClose extends NISession
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISessionClose Option = new NISessionClose();
}
