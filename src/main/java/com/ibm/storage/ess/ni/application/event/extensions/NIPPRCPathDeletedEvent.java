package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPath;

/**
 * Public view of the NIPPRCPathDeletedEvent, as delivered to listeners.
 */
public interface NIPPRCPathDeletedEvent extends NIPPRCPathEvent {

    public NILogicalPPRCPath getPPRCPathEventData();
}
