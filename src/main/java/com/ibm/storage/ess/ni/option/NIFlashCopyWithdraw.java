package com.ibm.storage.ess.ni.option;

/**
 * The base of the FlashCopy withdraw options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIFlashCopyWithdraw extends NIFlashCopy
{
    private static final long serialVersionUID = 1L;
}
