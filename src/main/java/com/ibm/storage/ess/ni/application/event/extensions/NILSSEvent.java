package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Public view of the NILSSEvent, as delivered to listeners.
 */
public interface NILSSEvent extends NIEvent {

}
