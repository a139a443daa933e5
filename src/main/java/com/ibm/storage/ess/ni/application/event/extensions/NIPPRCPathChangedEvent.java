package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.data.cs.NIPPRCPathChangedEventData;

/**
 * Public view of the NIPPRCPathChangedEvent, as delivered to listeners.
 */
public interface NIPPRCPathChangedEvent extends NIPPRCPathEvent {

    public NIPPRCPathChangedEventData getPPRCPathEventData();
}
