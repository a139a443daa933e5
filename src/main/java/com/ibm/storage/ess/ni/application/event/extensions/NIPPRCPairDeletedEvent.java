package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.results.NIRelationship;

/**
 * Public view of the NIPPRCPairDeletedEvent, as delivered to listeners.
 */
public interface NIPPRCPairDeletedEvent extends NIPPRCPairEvent {

    public NIRelationship[] getRelationships();
}
