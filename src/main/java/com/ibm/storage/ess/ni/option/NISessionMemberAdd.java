package com.ibm.storage.ess.ni.option;

/**
 * The session option value "member add".
 */
public class NISessionMemberAdd extends NISession
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISessionMemberAdd Option = new NISessionMemberAdd();
}
