package com.ibm.storage.ess.ni.eventManager.common;

import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.util.NIQueue;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

/**
 * A bounded queue of events between the thread that receives events and the
 * thread that passes them on. A full queue refuses new events; the callers
 * then clear it and queue an event-lost event.
 */
public class NIEventQueue {

    /**
     * Number of events the queue holds.
     */
    private static final int MAX_EVENTS = 1000;

    private NIQueue queue;

    public NIEventQueue() {
        queue = new NIQueue(MAX_EVENTS, 0);
    }

    /**
     * Adds an event at the end of the queue.
     * 
     * @param event The event
     * @throws NIQueueFullException if the queue is full
     */
    public void enqueueEvent(NIEventImpl event) throws NIQueueFullException {
        queue.enqueue(event);
    }

    /**
     * Takes the first event off the queue, waiting until there is one.
     * 
     * @return The first event
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    public NIEventImpl dequeueEvent() throws InterruptedException {
        return (NIEventImpl) queue.dequeue();
    }

    /**
     * Drops every queued event.
     */
    public void clearEvents() {
        queue.clear();
    }
}
