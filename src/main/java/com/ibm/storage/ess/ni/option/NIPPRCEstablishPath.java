package com.ibm.storage.ess.ni.option;

/**
 * The base of the PPRC establish path options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIPPRCEstablishPath extends NIPPRCOption
{
    private static final long serialVersionUID = 1L;
}
