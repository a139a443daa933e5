package com.ibm.storage.ess.ni.option.config;

/**
 * The CKD base control unit type value "bs 2000".
 */
public class NICKDBaseCUTypeBS2000 extends NICKDBaseCUType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NICKDBaseCUTypeBS2000 Option = new NICKDBaseCUTypeBS2000();
}
