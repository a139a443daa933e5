package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.data.cs.NIPPRCPairChangedEventData;

/**
 * Public view of the NIPPRCPairChangedEvent, as delivered to listeners.
 */
public interface NIPPRCPairChangedEvent extends NIPPRCPairEvent {

    public NIPPRCPairChangedEventData[] getPPRCPairChangedEventData();
}
