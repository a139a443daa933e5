package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Public view of the NIFRUEvent, as delivered to listeners.
 */
public interface NIFRUEvent extends NIEvent {

}
