package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;

/**
 * Public view of the NIPeerDeletedEvent, as delivered to listeners.
 */
public interface NIPeerDeletedEvent extends NIEvent {

    public NIPeerConfigurationElement getPeerConfiguration();
}
