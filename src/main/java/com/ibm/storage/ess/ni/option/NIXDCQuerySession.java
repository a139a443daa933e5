package com.ibm.storage.ess.ni.option;

/**
 * The base of the asynchronous PPRC session query options: each value is a subclass with one instance in its static field Option.
 */
public abstract class NIXDCQuerySession extends NIAsyncPPRC
{
    private static final long serialVersionUID = 1L;
}
