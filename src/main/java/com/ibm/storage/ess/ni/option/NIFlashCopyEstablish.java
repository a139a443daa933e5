package com.ibm.storage.ess.ni.option;

/**
 * The base of the FlashCopy establish options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIFlashCopyEstablish extends NIFlashCopy
{
    private static final long serialVersionUID = 1L;
}
