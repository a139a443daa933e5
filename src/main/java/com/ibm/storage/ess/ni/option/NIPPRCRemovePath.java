package com.ibm.storage.ess.ni.option;

/**
 * The base of the PPRC remove path options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIPPRCRemovePath extends NIPPRCOption
{
    private static final long serialVersionUID = 1L;
}
