package com.ibm.storage.ess.ni.communication.common;

/**
 * Connection communication of an older client that already has a token and asks to keep it.
 */
public class NIReconnectionCommunication extends NIConnectionCommunication
{
    private static final long serialVersionUID = 1L;

    private NIClientConnectionToken token;

    public NIReconnectionCommunication(NIClientConnectionToken token)
    {
        super();
        this.token = token;
    }

    public NIClientConnectionToken getToken()
    {
        return token;
    }
}
