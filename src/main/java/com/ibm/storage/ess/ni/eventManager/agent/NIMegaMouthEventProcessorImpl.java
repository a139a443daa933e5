/*
 * Processor that flattens each event into its sub-events and queues each one in order, with no
 * filtering.
 */
package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIMegaMouthEventProcessorImpl extends NIEventProcessor {

    private static final Logger logger = NILoggerFactory.getLogger(NIMegaMouthEventProcessorImpl.class );
    
    public NIMegaMouthEventProcessorImpl() {
        
    }
    
    /**
     * synchronized stops another call from replacing subEvents while this call's loop is still
     * reading it.
     */
    public synchronized void processEvent(NIEventImpl event) {
        setSubEvents(event);
        logger.debug_general("processing event: "+event.getClass()+", Number of subevents = "+subEvents.length);
        for (int i = 0; i<subEvents.length; i++) {
            logger.debug_general("Constructed event: "+subEvents[i].getClass());
            enqueueEvent(subEvents[i]);
        }
    }

}
