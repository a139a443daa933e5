package com.ibm.storage.ess.ni.option;

/**
 * The base of the service information message (SIM) levels: each value is a subclass with one instance in its static field Option.
 */
public abstract class NISIMLevel extends NIOption
{
    private static final long serialVersionUID = 1L;
}
