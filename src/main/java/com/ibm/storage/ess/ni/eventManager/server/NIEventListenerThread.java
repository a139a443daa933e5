package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.event.NIEventLostEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterInputStream;
import com.ibm.storage.ess.ni.messageRouter.common.NIESSNIConstants;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

import java.util.Vector;

/**
 * Reads events from message router channel 1710 and puts them on the queue the process thread
 * drains. The server also hands it out as the forwarder, so server-side code can queue events
 * through forwardEvent.
 */
public class NIEventListenerThread extends Thread 
    implements NIESSNIConstants,NIEventForwarder{

    private NIEventQueue eventQueue;
    private NIEventRegistrationTable eventTable;
    private NIMessageRouterChannel mrChannel;
    private NIMessageRouterInputStream mrInputStream;
    private boolean shutdown;

    private static final int CHANNEL_ID = 1710;

    private static final Logger logger = NILoggerFactory.getLogger(NIEventListenerThread.class);

    public NIEventListenerThread(NIEventQueue eventQueue,
                                 NIEventRegistrationTable eventTable){
       super();
       this.eventQueue = eventQueue;
       this.eventTable = eventTable;
       NIMessageRouter messageRouter = NIMessageRouterFactory.getInstanceOf();
       try{
          mrChannel = messageRouter.createNIMessageRouterChannel(CHANNEL_ID);
       }catch(NIMessageRouterException mre){
          logger.throwable(mre);
          throw new IllegalStateException(mre);
       }
       mrInputStream = mrChannel.getNIMessageRouterInputStream();
       shutdown = false;
    }

    public void run(){
        NIEventImpl event = null;

        // inputStream is blocking so call it once.
        mrInputStream.acceptMessage();
        // The loop ends only after shutDown sets the flag; interrupt() is what wakes a read that
        // is blocked.
        while(!shutdown){
           event = null;
           try{
              // The cast assumes every object read from this channel is an NIEventImpl.
              event = (NIEventImpl)mrInputStream.readObject();
           }catch(InterruptedException ie){
              logger.throwable(ie);
           }catch(NIMessageRouterException me){
              logger.throwable(me);
           }

           forwardEvent(event);
        }
    }

    /**
     * Forward event to eventServerImpl. 
     */
    public void forwardEvent(NIEvent niEvent){ 
        // This may also run on threads other than the listener, through the forwarder returned by
        // getForwarder.
        NIEventImpl theEvent = (NIEventImpl) niEvent;

        if(theEvent == null)
            return;

        int trapCount = 0;
        Vector trapList = theEvent.getSnmpTraps();
        if (trapList !=null)
            trapCount = trapList.size();
            // If there are traps then forward this event so
            // we can retreive the traps.

        if (eventTable.hasEvent(theEvent.getClass()) || trapCount > 0){
            // An event is queued if some client registered for its class or if it carries SNMP
            // traps. The traps must reach the sender even when nobody subscribed.
            try {
                logger.trace("NIEventListener: Writing event to the queue");
                eventQueue.enqueueEvent(theEvent);
            } catch (NIQueueFullException e) {
                logger.debug_general("       EventQueue Full, dropped event: " + theEvent);
                logger.throwable(e);
                // When the queue is full, every pending event is discarded. A single lost-event
                // marker then takes their place so clients can tell events were dropped.
                eventQueue.clearEvents();
                // Clearing out all events in the queue, but then
                // attempting to insert an event lost type into the
                // queue.  If the queue is full, we will still loose
                // the event lost event but at least will we
                // definately clear out any events in the queue.
                try{
                    eventQueue.enqueueEvent(new NIEventLostEventImpl());
                }catch(NIQueueFullException qfe){
                    // do not re-throw exception because it is extremely 
                    // rare that we fill the queue after clearing it out.
                    // However, if we do fill the queue, we can attempt to
                    // insert a queue event lost event as an Exception.  If that
                    // is queue is full, then lost this event.
                }
            }
        }
    }

// We should shutdown the NIMessageRouterInputStream better, not just
// interrupt it.
    public void shutDown(){
        // The flag is set before the interrupt so the woken thread sees it and leaves the loop.
        shutdown = true;
        interrupt();
    }
}
