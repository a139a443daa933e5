package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEventListener;

/**
 * Marker for listeners of NIFlashCopyEvent. Events reach the listener through
 * <code>process(NIEvent)</code>.
 */
public interface NIFlashCopyEventListener extends NIEventListener {
}
