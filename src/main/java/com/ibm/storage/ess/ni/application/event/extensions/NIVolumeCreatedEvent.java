package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NIVolume;

/**
 * Public view of the event raised when a volume was created.
 */
public interface NIVolumeCreatedEvent extends NIVolumeEvent {

    public NIVolume getVolume();
}
