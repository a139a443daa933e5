package com.ibm.storage.ess.ni.client.extensions.services.event;

import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.client.extensions.services.NIEventServiceInvocationHandler;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.services.NIEventService;

import java.lang.reflect.Proxy;

/**
 * The event service one user of a shared reliable communications client
 * sees. It registers the user's listeners under the user's ID with the
 * shared <code>NIEventServiceImpl</code>, and reaches the event server
 * through the user's own client.
 */
public class NIEventServiceFacade implements NIEventService {

    private NIEventServiceImpl impl;

    private int id;

    private NIEventServer eventServer;

    /**
     * @param impl The shared event service
     * @param id The ID of this user
     * @param reliableComm The client of this user
     */
    public NIEventServiceFacade(NIEventServiceImpl impl, int id, NIReliableCommunicationsClient reliableComm) {
        this.impl = impl;
        this.id = id;
        eventServer = (NIEventServer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NIEventServer.class }, new NIEventServiceInvocationHandler(reliableComm));
    }

    public boolean addListener(NIEventListener listener) throws NIServerException {
        return impl.addListener(id, listener, eventServer);
    }

    public boolean removeListener(NIEventListener listener) throws NIServerException {
        return impl.removeListener(id, listener, eventServer);
    }
}
