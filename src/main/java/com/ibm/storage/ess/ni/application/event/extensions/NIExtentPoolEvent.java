package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Public view of the NIExtentPoolEvent, as delivered to listeners.
 */
public interface NIExtentPoolEvent extends NIEvent {

}
