package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

/**
 * Public view of the NIFlashCopyEvent, as delivered to listeners.
 */
public interface NIFlashCopyEvent extends NIEvent {

    public NIRelationship[] getRelationships();
}
