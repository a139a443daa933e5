package com.ibm.storage.ess.ni.communication.client;

/**
 * Thrown when the server did not complete the event connection of the older client in time.
 */
public class NIConnectionTimeoutException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NIConnectionTimeoutException()
    {
        super();
    }
}
