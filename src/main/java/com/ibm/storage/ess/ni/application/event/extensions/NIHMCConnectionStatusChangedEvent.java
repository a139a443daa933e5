package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Public view of the NIHMCConnectionStatusChangedEvent, as delivered to listeners.
 */
public interface NIHMCConnectionStatusChangedEvent extends NIEvent {

    public int getHMCNumber();

    public int getConnectionStatus();
}
