package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;

/**
 * Public view of the NIPeerSetEvent, as delivered to listeners.
 */
public interface NIPeerSetEvent extends NIEvent {

    public NIPeerConfigurationElement getPeerConfiguration();
}
