package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Public view of the NIPPRCPathEvent, as delivered to listeners.
 */
public interface NIPPRCPathEvent extends NIEvent {

}
