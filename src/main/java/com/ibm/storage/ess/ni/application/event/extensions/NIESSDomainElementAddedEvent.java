package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;

/**
 * Public view of the NIESSDomainElementAddedEvent, as delivered to listeners.
 */
public interface NIESSDomainElementAddedEvent extends NIEvent {

    public NIESSDomainElement getAddedESSDomainElement();
}
