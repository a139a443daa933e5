package com.ibm.storage.ess.ni.application.event.extensions;

/**
 * Public view of the NISessionStateEvent, as delivered to listeners.
 */
public interface NISessionStateEvent extends NISessionEvent {

}
