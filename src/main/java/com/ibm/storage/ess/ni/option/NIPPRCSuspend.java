package com.ibm.storage.ess.ni.option;

/**
 * The base of the PPRC suspend options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIPPRCSuspend extends NIPPRCOption
{
    private static final long serialVersionUID = 1L;
}
