package com.ibm.storage.ess.ni.option;

/**
 * The session option value "member remove".
 */
public class NISessionMemberRemove extends NISession
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NISessionMemberRemove Option = new NISessionMemberRemove();
}
