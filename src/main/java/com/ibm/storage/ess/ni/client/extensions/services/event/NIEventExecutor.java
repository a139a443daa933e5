package com.ibm.storage.ess.ni.client.extensions.services.event;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.event.NIEventLostEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Receives the events that arrive on a client's event channel and hands
 * them to the event distributor, which calls the listeners.
 */
public class NIEventExecutor extends NICommunicationExecutor {

    private static final Logger logger = NILoggerFactory.getLogger(NIEventExecutor.class);

    private NIEventDistributor distributor;

    /**
     * @param distributor The distributor that calls the listeners
     */
    public NIEventExecutor(NIEventDistributor distributor) {
        this.distributor = distributor;
    }

    /**
     * Queues an event for the listeners; anything else is logged and
     * dropped.
     * 
     * @return null, an event gets no response
     */
    protected NICommunication executeImpl(NICommunication communication) {
        if (communication instanceof NIEventImpl) {
            distributor.enqueue((NIEventImpl) communication);
        } else {
            logger.error("not an event, dropped: " + communication);
        }
        return null;
    }

    /**
     * Something that could not be read came on the event channel: the
     * listeners are told an event was lost.
     */
    public void eventUnknown() {
        logger.error("unknown communication on the event channel");
        distributor.enqueue(new NIEventLostEventImpl());
    }
}
