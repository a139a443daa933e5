/*
 * Contract for handling one event with its registered client list.
 */
package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.ni.event.NIEventImpl;

public interface NIEventSender{

    public void processEvent(NIEventImpl event, 
                             NIClientList clientList);
}
