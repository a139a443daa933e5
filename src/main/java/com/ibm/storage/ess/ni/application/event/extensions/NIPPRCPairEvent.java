package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Public view of the NIPPRCPairEvent, as delivered to listeners.
 */
public interface NIPPRCPairEvent extends NIEvent {

}
