package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;

/**
 * Public view of the NIESSDomainElementModifiedEvent, as delivered to listeners.
 */
public interface NIESSDomainElementModifiedEvent extends NIEvent {

    public NIESSDomainElement getNewESSDomainElement();

    public NIESSDomainElement getOldESSDomainElement();
}
