/*
 * Forwards events from an event queue to a remote event manager over the message router. The
 * constructor opens a channel on a fixed local id and caches two destination addresses on another
 * id. run then loops, taking each event from the queue and sending it. shutDown sets the stop
 * flag, interrupts a waiting dequeue and destroys the channel. A failed send is logged and the
 * event is dropped, never retried.
 */
package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterOutputStream;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterReturnStatus;
import com.ibm.storage.ess.ni.messageRouter.common.NIESSNIConstants;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.util.NICircularBufferOverflowException;

import java.io.IOException;

public class NIEventAgentProcessThread
                extends Thread
                implements NIESSNIConstants {

    NIEventQueue eventQueue;

    /**
     * Holds the most recently dequeued event; only run writes it.
     */
    NIEventImpl eventToSend;

    /**
     * Null when channel creation fails; mrOutputStream then stays null and every send is skipped
     * with a log line.
     */
    private NIMessageRouterChannel            mrChannel;
    private NIMessageRouterOutputStream       mrOutputStream;
    private NIMessageRouterAddress[]          mrAddress;


    private static final int CHANNEL_ID = 1711;
    private static final int DEST_CHANNEL_ID = 1710;
    private static final int NUMBER_OF_SERVERS = 2;
    private static final String ESS_SERVER = "HMC1";
    private static final String ALT_ESS = "HMC2";

    private static final Logger logger = NILoggerFactory.getLogger(NIEventAgentProcessThread.class);

    /**
     * Read once per loop pass; an InterruptedException from dequeueEvent also sets it, so run
     * leaves the loop.
     */
    boolean bShutdown;

    /**
     * An instance of the NIMessageRouter manager.
     */
    NIMessageRouter messageRouterInterface;

    public NIEventAgentProcessThread(NIEventQueue q) {
        super("NIEventAgentProcessThread");
        eventQueue = q;

        messageRouterInterface = NIMessageRouterFactory.getInstanceOf();
        try {
            mrChannel = messageRouterInterface.createNIMessageRouterChannel(CHANNEL_ID);
        } catch (NIMessageRouterException nimre) {
            logger.debug_general("EventAgentProcessThread: Exception thrown when creating a message router channel");
            logger.throwable(nimre);
        }
        if (mrChannel != null) {
            mrOutputStream = mrChannel.getNIMessageRouterOutputStream();
        }

        // Cache the message Router Addresses
        mrAddress = new NIMessageRouterAddress[NUMBER_OF_SERVERS];
        // Both addresses target DEST_CHANNEL_ID, one on ESS_SERVER and one on ALT_ESS; sendEvent
        // chooses one by index.
        mrAddress[0] = new NIMessageRouterAddress(DEST_CHANNEL_ID,ESS_SERVER);
        mrAddress[1] = new NIMessageRouterAddress(DEST_CHANNEL_ID,ALT_ESS);

        bShutdown = false;
    }

    public void run() {
        // i is never changed, so every event is sent to mrAddress[0].
        int i = 0;
        while (!bShutdown) {

            try {
                // dequeueEvent declares InterruptedException, and shutDown's interrupt is what
                // ends a wait here.
                eventToSend = eventQueue.dequeueEvent();
                logger.trace("NIEventAgentProcessThread: Dequeued Event: "+eventToSend);
                // send the event
                sendEvent(eventToSend,i);
            } catch (InterruptedException e) {
                logger.throwable(e);
                bShutdown = true;
            }
        }
        logger.debug_general("NIEventAgentProcessThread: Thread shutdown");
    }


    private void sendEvent(NIEventImpl e,int i) {
        // Only an initial value; send overwrites it before the status is ever read.
        NIMessageRouterReturnStatus retMRStatus = new NIMessageRouterReturnStatus(-20);

        if (mrOutputStream == null) {
            logger.debug_general(" send failed for: " + e + " no message router channel");
            return;
        }

        try {
            logger.debug_detailed("Writing event to the OutputStream ");
            retMRStatus = mrOutputStream.send(mrAddress[i],e);

            // Only status 9 is logged as delivered; any other status is logged and the event is
            // dropped.
            if(retMRStatus.getStatus() == 9 ){
                logger.debug_detailed(" Event: "+e+ "Sent to EventManager on "
                        +mrAddress[i].getEssServerName());
                return;
            }
            else{
                logger.debug_general(" send failed for: "+ e + " MessageRouterReturnStatus; " +retMRStatus.getStatus()) ;
                return;
            }

        } catch(NICircularBufferOverflowException overflow){
            // Buffer overflow and I/O errors are logged and the event is dropped; run continues
            // with the next event.
            logger.throwable(overflow);
        } catch(IOException ioe){
            logger.throwable(ioe);
        }
    }


    public void shutDown() {

        bShutdown = true;
        // The flag alone is seen only at the top of the loop, so the interrupt is needed to wake
        // run if it is waiting in dequeueEvent.
        this.interrupt();

        // The channel exists only if the constructor managed to create it.
        if(mrChannel != null && messageRouterInterface != null ){
            messageRouterInterface.destroyNIMessageRouterChannel(mrChannel);
        }

        logger.debug_general("NIEventAgentProcessThread: shutting down");
    }



}
