package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.data.cs.NIFlashCopyChangedEventData;

/**
 * Public view of the NIFlashCopyChangedEvent, as delivered to listeners.
 */
public interface NIFlashCopyChangedEvent extends NIFlashCopyEvent {

    public NIFlashCopyChangedEventData[] getFlashCopyChangedEventData();
}
