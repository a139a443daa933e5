package com.ibm.storage.ess.ni.option;

/**
 * The session option value "open".
 */
public class NISessionOpen extends NISession
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISessionOpen Option = new NISessionOpen();
}
