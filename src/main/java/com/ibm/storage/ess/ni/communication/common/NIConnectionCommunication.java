package com.ibm.storage.ess.ni.communication.common;

import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;

/**
 * First communication of the older client on its command socket; the server sends it back,
 * carrying an NIUnavailableServerException if it refuses the connection.
 */
public class NIConnectionCommunication implements NICommunication
{
    private static final long serialVersionUID = 1L;

    private NIUnavailableServerException exception = null;

    public NIConnectionCommunication()
    {
        super();
    }

    public void setException(NIUnavailableServerException exception)
    {
        this.exception = exception;
    }

    public void checkException() throws NIUnavailableServerException
    {
        if (exception != null)
            throw exception;
    }
}
