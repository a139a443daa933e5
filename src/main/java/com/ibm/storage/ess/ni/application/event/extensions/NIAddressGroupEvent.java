package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Public view of the NIAddressGroupEvent, as delivered to listeners.
 */
public interface NIAddressGroupEvent extends NIEvent {

}
