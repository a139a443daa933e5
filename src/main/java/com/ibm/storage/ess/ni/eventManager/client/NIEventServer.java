package com.ibm.storage.ess.ni.eventManager.client;

import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;

/**
 * The event server as its clients call it, through the event service of the
 * command agent.
 */
public interface NIEventServer {

    /**
     * Subscribes a client to events, replacing its earlier subscription.
     * 
     * @param connectionToken The client
     * @param events Prototypes of the events to receive; null unsubscribes
     * @return true if the subscription was recorded
     */
    public boolean setSubscriber(NIClientConnectionToken connectionToken, NIEventImpl[] events)
        throws NIServerException, NIUnauthorizedServerException, NIUnsupportedException,
        NIUnavailableServerException;

}
