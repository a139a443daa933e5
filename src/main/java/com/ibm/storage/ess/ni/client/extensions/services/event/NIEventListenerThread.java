package com.ibm.storage.ess.ni.client.extensions.services.event;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.NIEventListener;

/**
 * A thread of the listener thread pool that runs one listener for one event
 * and then tells the distributor the event was processed.
 */
public interface NIEventListenerThread {

    /**
     * Runs <code>listener.process(event)</code> on this thread.
     * 
     * @param listener The listener
     * @param event The event
     * @param distributor The distributor to tell when done
     */
    public void callback(NIEventListener listener, NIEvent event, NIEventDistributor distributor);
}
