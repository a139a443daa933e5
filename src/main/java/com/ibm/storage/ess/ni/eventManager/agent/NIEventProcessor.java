/*
 * Base for event processors. A subclass's processEvent splits an incoming event into sub-events
 * and passes each one to enqueueEvent. enqueueEvent first lets the cache monitor react, then puts
 * the event on the main queue. Once getFastCCWQueue has been called, it also puts the event on a
 * second queue. A full queue is cleared and given a single lost-event marker, so consumers learn
 * that events were dropped.
 */
package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.event.NIEventLostEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

public abstract class NIEventProcessor {

    private static final Logger logger =
        NILoggerFactory.getLogger(NIEventProcessor.class);

    /**
     * Instance state written by setSubEvents and read by the subclass right after, so concurrent
     * processEvent calls would share it; the MegaMouth subclass synchronizes processEvent.
     */
    protected NIEventImpl[] subEvents;
    
    protected NIEventQueue eventQueue = new NIEventQueue();

    /**
     * Stays null until getFastCCWQueue first runs, and enqueueEvent skips it until then.
     */
    protected NIEventQueue fastCCWQueue;

    private NIAgentCacheEventMonitor monitor = new NIAgentCacheEventMonitor();
    
    public abstract void processEvent(NIEventImpl event);
    protected void setSubEvents(NIEventImpl event) {
        subEvents = event.getSubEvents();
        // An event without sub-events is handled as a one-element list holding itself.
        if (subEvents == null) {
        	subEvents = new NIEventImpl[1];
        	subEvents[0] = event;
        }
    
    }
    protected void enqueueEvent(NIEventImpl event) {
        try {
            logger.trace("Enqueuing event: "+event);
            // The monitor sees the event even when the queue then turns out to be full.
            monitor.processEvent(event);
            eventQueue.enqueueEvent(event);
        } catch (NIQueueFullException qfe) {
            logger.debug_general("       EventQueue Full, flushing queue and dropping event: "+event);
            logger.throwable(qfe);
            
            // Flush out all the events
            eventQueue.clearEvents();
    
            // now enqueue a Dropped Event to let other components know
            try {
                // After the clear the queue holds only this marker; the event that did not fit is
                // lost along with the flushed ones.
                eventQueue.enqueueEvent(new NIEventLostEventImpl());
            } catch (NIQueueFullException qfe2) {
                // aahh shouldn't happen since we just cleared the queue
            }
        }
        
        if (fastCCWQueue != null) {
            try {
                logger.trace("enqueuing event: "+event+ " on fast CCW queue");
                // The fast queue overflows independently of the main queue, so one can be flushed
                // while the other keeps its events.
                fastCCWQueue.enqueueEvent(event);
            } catch (NIQueueFullException qfe) {
                logger.debug_general("       fastCCWQueue Full, flushing queue and dropping event: "+event);
                logger.throwable(qfe);
                
                // Flush out all the events
                fastCCWQueue.clearEvents();
                
                // now enqueue a Dropped Event to let other components know
                try {
                    fastCCWQueue.enqueueEvent(new NIEventLostEventImpl());
                } catch (NIQueueFullException qfe2) {
                    // aahh shouldn't happen since we just cleared the queue
                }
            }
        }

    }
    
    public NIEventQueue getFastCCWQueue() {
    	if (fastCCWQueue == null)
    		fastCCWQueue = new NIEventQueue();
    	return fastCCWQueue;
    }
    
    public NIEventQueue getEventQueue() {
    	return eventQueue;
    }
    
}
