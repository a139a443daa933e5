package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.results.NIRelationship;

/**
 * Public view of the NIPPRCPairCreatedEvent, as delivered to listeners.
 */
public interface NIPPRCPairCreatedEvent extends NIPPRCPairEvent {

    public NIRelationship[] getRelationships();
}
