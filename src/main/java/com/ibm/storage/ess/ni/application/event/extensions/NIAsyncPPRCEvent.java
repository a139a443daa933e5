/*
 * Defines what an asynchronous PPRC event exposes to listeners, beyond the date and time it
 * inherits.
 */
package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCCGFailureInfo;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NISessionID;

/**
 * Public view of the NIAsyncPPRCEvent, as delivered to listeners.
 */
public interface NIAsyncPPRCEvent extends NIEvent {

    public NIESSID getMasterESSID();

    public NISessionID getSessionID();

    /**
     * The event type and the state are plain ints whose meanings are not defined here.
     */
    public int getEventType();

    public int getAsyncPPRCState();

    public NIAsyncPPRCCGFailureInfo getMostRecentCGFailureInfo();
}
