package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;

/**
 * Public view of the NIESSDomainElementRemovedEvent, as delivered to listeners.
 */
public interface NIESSDomainElementRemovedEvent extends NIEvent {

    public NIESSDomainElement getRemovedESSDomainElement();
}
