package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEventListener;

/**
 * Marker for listeners of NIVolumeEvent. Events reach the listener through
 * <code>process(NIEvent)</code>.
 */
public interface NIVolumeEventListener extends NIEventListener {
}
