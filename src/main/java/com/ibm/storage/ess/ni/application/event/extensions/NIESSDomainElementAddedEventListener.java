package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEventListener;

/**
 * Marker for listeners of NIESSDomainElementAddedEvent. Events reach the listener through
 * <code>process(NIEvent)</code>.
 */
public interface NIESSDomainElementAddedEventListener extends NIEventListener {
}
