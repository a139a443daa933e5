package com.ibm.storage.ess.ni.application.event.extensions;

/**
 * Public view of the NIFlashCopyDeletedEvent, as delivered to listeners.
 */
public interface NIFlashCopyDeletedEvent extends NIFlashCopyEvent {

}
