package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Lets code inside the server hand events to the event server for
 * distribution to the subscribed clients.
 */
public interface NIEventForwarder {

    public void forwardEvent(NIEvent event);
}
