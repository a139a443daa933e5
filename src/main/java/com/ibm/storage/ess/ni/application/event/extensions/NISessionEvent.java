package com.ibm.storage.ess.ni.application.event.extensions;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NISessionID;

/**
 * Public view of the NISessionEvent, as delivered to listeners.
 */
public interface NISessionEvent extends NIEvent {

    public NILSSID getLSSID();

    public NISessionID getSessionID();

    public int getState();
}
