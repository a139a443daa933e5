package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Takes events off the shared queue one at a time. Each event goes to the sender together with the
 * clients registered for its class.
 */
public class NIEventManagerProcessThread extends Thread
{
    private NIEventQueue eventQueue;

    private NIEventRegistrationTable eventTable;

    private NIEventSender eventSender;

    private boolean bShutdown;

    private static final Logger logger = NILoggerFactory.getLogger(NIEventManagerProcessThread.class);

    public NIEventManagerProcessThread(NIEventRegistrationTable eventTable, NIEventQueue eventQueue,
            NIEventSender eventSender)
    {
        super();
        this.eventQueue = eventQueue;
        this.eventTable = eventTable;
        this.eventSender = eventSender;
        this.bShutdown = false;
    }

    public void run()
    {
        NIEventImpl event = null;
        NIClientList clientList = null;

        logger.trace("   Sending events to the ESSNI Server");
        while (!bShutdown)
        {
            try
            {
                // This blocks until an event arrives. An interrupt, as sent by shutDown, ends the
                // loop.
                event = eventQueue.dequeueEvent();
            }
            catch (InterruptedException ie)
            {
                logger.debug_general("   EventManagerProcessThread interrupted ... Shutting down");               
                logger.throwable(ie);
                bShutdown = true;
                continue;
            }

            logger.trace("       Getting client list for event: "+event.toString());
            // This is null when no client registered for this class; both senders treat null as
            // "send no event".
            clientList = eventTable.getClientList(event.getClass());
            
            // If the event processing is not syncchronized,
            // then this object does not need to hold on to the event sender.
            // remove the event sender from the constructor.
            // just allocate one class here and send the message.
            // If it is synchronous then create a new thread and
            // belonging to that thread, but call the eventSender.sendEvent method. 
            eventSender.processEvent(event, clientList);
        }
    }

    public void shutDown()
    {
        // The flag is set before the interrupt so a thread blocked in dequeueEvent exits instead
        // of waiting again.
        bShutdown = true;
        this.interrupt();
    }
}
