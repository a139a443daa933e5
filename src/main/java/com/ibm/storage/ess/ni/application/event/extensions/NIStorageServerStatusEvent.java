package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;

/**
 * Public view of the NIStorageServerStatusEvent, as delivered to listeners.
 */
public interface NIStorageServerStatusEvent extends NIEvent {

    public NIStorageServerID getStorageServerID();

    public int getEventType();
}
