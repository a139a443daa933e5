package com.ibm.storage.ess.ni.option.config;

/**
 * The CKD base control unit type value "3990 model 3".
 */
public class NICKDBaseCUType3990Model3 extends NICKDBaseCUType
{
    private static final long serialVersionUID = 1L;

    /** The instance of this value. */
    public static final NICKDBaseCUType3990Model3 Option = new NICKDBaseCUType3990Model3();
}
