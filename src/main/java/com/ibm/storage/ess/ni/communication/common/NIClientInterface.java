package com.ibm.storage.ess.ni.communication.common;

/**
 * The server's view of a client of the older request/reply path, as commands see it when they
 * run.
 */
public interface NIClientInterface
{
    public NIClientConnectionToken getToken();
}
