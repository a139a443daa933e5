package com.ibm.storage.ess.ni.option;

/**
 * The base of the asynchronous PPRC increment query options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIXDCQueryIncr extends NIAsyncPPRC
{
    private static final long serialVersionUID = 1L;
}
