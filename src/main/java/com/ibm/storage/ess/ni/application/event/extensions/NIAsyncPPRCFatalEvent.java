package com.ibm.storage.ess.ni.application.event.extensions;

/**
 * Public view of the NIAsyncPPRCFatalEvent, as delivered to listeners.
 */
public interface NIAsyncPPRCFatalEvent extends NIAsyncPPRCEvent {

    public int getFatalReason();
}
