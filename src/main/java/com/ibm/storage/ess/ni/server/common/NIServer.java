package com.ibm.storage.ess.ni.server.common;

import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;
import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.security.NIClientAuthenticator;
import com.ibm.storage.ess.ni.security.NICommandAuthorizer;
import com.ibm.storage.ess.ni.services.NIAsyncPPRCService;
import com.ibm.storage.ess.ni.services.NICopyCommonService;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.services.NIFlashCopyService;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import com.ibm.storage.ess.ni.services.NIPPRCService;
import com.ibm.storage.ess.ni.services.NISessionService;

/**
 * <p>This represents an NI Server. This is the object which the client will
 * connect to.</p>
 */
public interface NIServer
{
    /**
     * This will return the services to the client.
     * @return an <code>NIEventServer</code> object to the client
     */
    public NIEventServer getEventServer();

    /**
     * This will return the command authorizer.
     * @return An authorizer.
     */
    public NICommandAuthorizer getCommandAuthorizer();

    /**
     * This will return the client authenticator.
     */
    public NIClientAuthenticator getClientAuthenticator();

    /**
     * This will return a <code>NIFlashCopyService</code> object to the client if the user is
     * authorized to use it.
     * @return an <code>NIFlashCopyService</code> object
     * @see NIFlashCopyService
     */
    public NIFlashCopyService getFlashCopyService();

    /**
     * This will return a <code>NIPPRCService</code> object to the client if the user is
     * authorized to use it.
     * @return an <code>NIPPRCService</code> object
     * @see NIPPRCService
     */
    public NIPPRCService getPPRCService();

    /**
     * This will return a <code>NIDomainService</code> object to the client if the user is
     * authorized to use it.
     * @return an <code>NIDomainService</code> object
     * @see NIDomainService
     */
    public NIDomainService getDomainService();

    /**
     * This will return a <code>NICopyCommonService</code> object to the client if the user is
     * authorized to use it.
     * @return an <code>NICopyCommonService</code> object
     * @see NICopyCommonService
     */
    public NICopyCommonService getCopyCommonService();

    /**
     * This will return a <code>NIAsyncPPRCService</code> object to the client if the user is
     * authorized to use it.
     * @return an <code>NIAsyncPPRCService</code> object
     * @see NIAsyncPPRCService
     */
    public NIAsyncPPRCService getAsyncPPRCService();

    /**
     * This will return a <code>NILogicalConfigurationService</code> object to the client if the user is
     * authorized to use it.
     * @return an <code>NILogicalConfigurationService</code> object
     * @see NILogicalConfigurationService
     */
    public NILogicalConfigurationService getLogicalConfigurationService();

    /**
     * This will return the session service.
     * @return an <code>NISessionService</code> object
     */
    public NISessionService getSessionService();

    /**
     * This will shutdown the server.
     */
    public void shutdown();

    /**
     * This will return the communication executor for all communication servers
     *
     * @param commServer The server from which the request executor is requested
     */
    public NICommunicationExecutor getDefaultCommunicationExecutor(NICommunicationServer commServer);
}
