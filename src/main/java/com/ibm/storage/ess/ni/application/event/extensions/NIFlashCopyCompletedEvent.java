package com.ibm.storage.ess.ni.application.event.extensions;

/**
 * Public view of the NIFlashCopyCompletedEvent, as delivered to listeners.
 */
public interface NIFlashCopyCompletedEvent extends NIFlashCopyEvent {

}
