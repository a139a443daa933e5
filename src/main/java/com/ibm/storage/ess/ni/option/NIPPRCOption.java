package com.ibm.storage.ess.ni.option;

/**
 * The base of the PPRC (remote mirror and copy) options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIPPRCOption extends NIOption
{
    private static final long serialVersionUID = 1L;
}
