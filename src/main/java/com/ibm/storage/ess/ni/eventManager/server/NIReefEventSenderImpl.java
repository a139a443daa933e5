/*
 * Hands each event to the injected distributer unchanged, with no SNMP trap handling, and only
 * trace-logs events that have no client list.
 */
package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIReefEventSenderImpl implements NIEventSender
{    
    private static final Logger logger = NILoggerFactory.getLogger(NIReefEventSenderImpl.class);

    private NIDistributer eventDistributer;
    
    /**
     * The distributer is stored unchecked, so a null one fails at the first send.
     */
    public NIReefEventSenderImpl(NIDistributer distributer){
        super();
        eventDistributer = distributer;
    }

    public void processEvent(NIEventImpl event, 
                             NIClientList clientList) {   
    
        // Only a null list skips the distributer; an empty list is still passed on.
        if(clientList != null){
            logger.trace("       Attempting to send the event.");
            eventDistributer.sendEvent(event, clientList);
        } else {
            logger.trace("       Event was discarded because it was not in the registration table");
        }
    }   
}
