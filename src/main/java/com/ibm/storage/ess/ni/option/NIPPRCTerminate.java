package com.ibm.storage.ess.ni.option;

/**
 * The base of the PPRC terminate options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIPPRCTerminate extends NIPPRCOption
{
    private static final long serialVersionUID = 1L;
}
