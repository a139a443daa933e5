package com.ibm.storage.ess.ni.command.security;

import com.ibm.storage.ess.ni.command.NICommand;
import com.ibm.storage.ess.ni.communication.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.common.NIClientInterface;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedAccessException;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.server.common.NIServer;

/**
 * The first command of the older client: it carries the user name and password, and comes back
 * with the client's token once the server's authenticator has accepted them.
 */
public class NIAuthenticationCommand extends NICommand
{
    private static final long serialVersionUID = 1L;

    private NIAuthenticationInfo authenticationInfo = null;

    private NIClientConnectionToken token = null;

    public NIAuthenticationCommand()
    {
        super();
    }

    public void setAuthenitcationInfo(NIAuthenticationInfo authenticationInfo)
    {
        this.authenticationInfo = authenticationInfo;
    }

    public NIClientConnectionToken getToken()
    {
        return token;
    }

    /**
     * The authenticator answers 7 for accepted credentials; anything else refuses them.
     */
    public void execute(NIServer server, NIClientInterface client)
    {
        int result = server.getClientAuthenticator().isAuthenticated(authenticationInfo);
        if (result == 7)
            token = client.getToken();
        else
            setException(new NIUnauthorizedAccessException("authentication failed, code " + result));
    }

    public String toStringImpl()
    {
        return "token " + token + " " + super.toStringImpl();
    }
}
