package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;

/**
 * Public view of the NIVolumeEvent, as delivered to listeners.
 */
public interface NIVolumeEvent extends NIEvent {

}
