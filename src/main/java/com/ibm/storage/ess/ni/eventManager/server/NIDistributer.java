/*
 * Contract for delivering one event to a vector of clients.
 */
package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.ni.event.NIEventImpl;

import java.util.Vector;

public interface NIDistributer {

    public void sendEvent(NIEventImpl event, 
                      Vector clients);

}
