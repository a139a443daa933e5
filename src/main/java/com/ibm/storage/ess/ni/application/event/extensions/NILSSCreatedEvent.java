package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.resource.NILSS;

/**
 * Public view of the event raised when an LSS was created.
 */
public interface NILSSCreatedEvent extends NILSSEvent {

    public NILSS getLSS();
}
