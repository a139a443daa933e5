package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * Public view of the NIAsyncPPRCFlashCopyFailedEvent, as delivered to listeners.
 */
public interface NIAsyncPPRCFlashCopyFailedEvent extends NIAsyncPPRCEvent {

    public String getSubordinateSequenceNumber();

    public NIESSID getSubordinateESSID();
}
