package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEventListener;

/**
 * Marker for listeners of NIHMCConnectionStatusChangedEvent. Events reach the listener through
 * <code>process(NIEvent)</code>.
 */
public interface NIHMCConnectionStatusChangedEventListener extends NIEventListener {
}
