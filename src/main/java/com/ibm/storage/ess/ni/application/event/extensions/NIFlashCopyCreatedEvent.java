package com.ibm.storage.ess.ni.application.event.extensions;

/**
 * Public view of the NIFlashCopyCreatedEvent, as delivered to listeners.
 */
public interface NIFlashCopyCreatedEvent extends NIFlashCopyEvent {

}
