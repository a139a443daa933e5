package com.ibm.storage.ess.ni.agent.hmc;

import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;

/**
 * The service agent of the ESSNI server itself on the management console. It is registered with
 * the console's command agent beside the domain and physical configuration agents, and holds the
 * communication server that the console's clients are connected to.
 */
public class NIESSNIServiceAgent
{
    /**
     * The server the console's clients are connected to.
     */
    private NICommunicationServer commServer = null;

    public NIESSNIServiceAgent(NICommunicationServer commServer)
    {
        this.commServer = commServer;
    }
}
