package com.ibm.storage.ess.ni.application.event.extensions;

/**
 * Public view of the NISessionMemberEvent, as delivered to listeners.
 */
public interface NISessionMemberEvent extends NISessionEvent {

    public byte[] getBitmap();
}
