/*
 * Pushes events to connected clients. As an NIDistributer it receives an event together with the
 * tokens of the clients subscribed to it, and sends the event to each token through the
 * NICommunicationServer fixed at construction. No other state is kept.
 */
package com.ibm.storage.ess.ni.server.event;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientUnavailableException;
import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.server.NIDistributer;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.Iterator;
import java.util.Vector;

public class NIEventReceiver
    implements NIDistributer
{
    private static final Logger logger = NILoggerFactory.getLogger(NIEventReceiver.class);
    private NICommunicationServer commServer;

    public NIEventReceiver(NICommunicationServer commServer){
        this.commServer = commServer;
    }

    /**
     * An empty vector sends nothing. If sending to one token fails, the failure is logged and the
     * loop moves on, so the remaining clients still get the event.
     */
    public void sendEvent(NIEventImpl niEvent, Vector eventReceivers){
        /*
            Send this event to all client tokens
        */
        for(Iterator it = eventReceivers.iterator();it.hasNext();){
            // The vector is a raw type, so an element that is not an NIClientConnectionToken
            // throws ClassCastException here and ends the loop for the clients after it.
            NIClientConnectionToken token = (NIClientConnectionToken)it.next();
            logger.debug_general("Sending event to client # " + token + ": " + niEvent);
            try{
                commServer.send(token,niEvent);
            }
            catch(NIUnsupportedException nise){
                logger.error("Failed to send event to client #" + token + ", event = " + niEvent);
                logger.throwable(nise);
            }
            catch(NIClientUnavailableException cue){
            	logger.error("Unable to send event to client #" + token + ". ");
                logger.throwable(cue);
            }
        }//-- for all clients subscribed to the event
    }
}
