package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPath;

/**
 * Public view of the NIPPRCPathCreatedEvent, as delivered to listeners.
 */
public interface NIPPRCPathCreatedEvent extends NIPPRCPathEvent {

    public NILogicalPPRCPath getPPRCPathEventData();
}
