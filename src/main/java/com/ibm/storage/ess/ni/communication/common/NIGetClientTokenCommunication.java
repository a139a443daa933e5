package com.ibm.storage.ess.ni.communication.common;

import com.ibm.storage.ess.ni.communication.NICommunication;

/**
 * Sent by the server on a new event socket of the older path to ask which client it belongs to;
 * the client answers with its token filled in.
 */
public class NIGetClientTokenCommunication implements NICommunication
{
    private static final long serialVersionUID = 1L;

    private NIClientConnectionToken token = null;

    public NIGetClientTokenCommunication()
    {
        super();
    }

    public NIClientConnectionToken getToken()
    {
        return token;
    }

    public void setToken(NIClientConnectionToken token)
    {
        this.token = token;
    }
}
