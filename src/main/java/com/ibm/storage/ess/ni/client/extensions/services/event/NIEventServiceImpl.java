/*
 * Keeps the client's subscription with the event server in step with its local listeners.
 * Listeners are registered with NIEventDistributor by listener interface, each interface is mapped
 * to an event through NIEventTypeMap, and the whole set of registered events is sent with the
 * connection token whenever that set changes. It also follows the status of each communication
 * channel and, when a channel reports status 1, resends the registration on a background thread
 * through its own NIEventServer proxy. The methods that change registeredEvents or send it are
 * synchronized on this object.
 */
package com.ibm.storage.ess.ni.client.extensions.services.event;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.client.extensions.services.NIEventServiceInvocationHandler;
import com.ibm.storage.ess.ni.communication.extensions.client.NICommunicationClient;
import com.ibm.storage.ess.ni.communication.extensions.client.NICommunicationClientStatusListener;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.Vector;

public class NIEventServiceImpl implements NICommunicationClientStatusListener {

    private static final Logger logger =
            NILoggerFactory.getLogger(NIEventServiceImpl.class);

    private NIEventDistributor distributor;
    private NIReliableCommunicationsClient reliableComm;
    private NICommunicationClient[] channels;
    /**
     * Last status reported by each channel, parallel to channels; it starts at 1 for every
     * channel.
     */
    private int[] channelStatuses;
    private int numChannels;

    /**
     * Events currently subscribed on the server, each held once because addListener checks before
     * adding; sendRegistration sends exactly this list.
     */
    private Vector registeredEvents;

    /**
     * Proxy whose calls are carried out by NIEventServiceInvocationHandler over reliableComm; it
     * is used whenever the service resends the registration by itself.
     */
    private NIEventServer eventServer;
    private NIClientConnectionToken token;

    public NIEventServiceImpl(NIReliableCommunicationsClient reliableComm,
            NIEventDistributor distributor, NICommunicationClient[] channels,
            NIClientConnectionToken token) {

        this.reliableComm = reliableComm;
        this.distributor = distributor;
        this.channels = channels;
        numChannels = channels.length;
        this.token = token;

        NIEventServiceInvocationHandler handler =
                new NIEventServiceInvocationHandler(reliableComm);

        eventServer =
                (NIEventServer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NIEventServer.class}, handler);

        // register ourselves with the channels to keep tabs on their status'
        channelStatuses = new int[numChannels];
        // Registering as a status listener is what makes commClientStatusChanged get called for
        // these channels.
        for (int i = 0; i < numChannels; i++) {
            channelStatuses[i] = 1;
            channels[i].registerListener(this);
        }
        registeredEvents = new Vector();
    }

    /**
     * Replaces the channels and token, starts following the new channels and at once resends the
     * current registration under the new token through the proxy; a server failure is logged, not
     * thrown.
     */
    public void update(NICommunicationClient[] channels, NIClientConnectionToken token) {
        channelStatuses = new int[channels.length];
        this.token = token;
        this.channels = channels;
        numChannels = channels.length;

        for (int i = 0; i < numChannels; i++) {
            channelStatuses[i] = 1;
            channels[i].registerListener(this);
        }

        try {
            sendRegistration(eventServer);
        }
        catch (NIServerException e) {
            logger.error("server exception when trying to send event registration");
            logger.throwable(e);
        }    
    }

    /**
     * Only interfaces declared directly by the listener's own class are examined, because
     * getInterfaces leaves out those of superclasses. Each one that is NIEventListener or extends
     * it is registered with the distributor, and the server is contacted only if one of them maps
     * to an event not yet in registeredEvents. Returns true when nothing had to be sent, otherwise
     * the server's answer.
     */
    public synchronized boolean addListener(int listenerId, NIEventListener listener, NIEventServer server)
            throws NIUnsupportedException, NIServerException, NIUnauthorizedServerException, NIUnavailableServerException {

        logger.enter("NIEventServiceImpl", "addListener");
        boolean result = true;
        boolean send = false;
        Class[] interfaces = listener.getClass().getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            logger.debug_detailed("listener implements interface " +
                    interfaces[i]);
            if (NIEventListener.class.isAssignableFrom(interfaces[i])) {
                logger.debug_detailed("calling distributor");
                distributor.addListener(listenerId, listener, interfaces[i]);
                logger.debug_detailed("returned from distributor, getting event");
                NIEventImpl event = NIEventTypeMap.EVENT_TYPE_MAP.getEvent(interfaces[i]);
                // Example: a second listener for an interface that is already covered adds nothing
                // here, so no message goes to the server.
                if (!registeredEvents.contains(event)) {
                    registeredEvents.add(event);
                    send = true;
                }
            }
        }
        if (send) {
            logger.debug_detailed("sending to server using the given event server instance");
            result = sendRegistration(server);
        }
        else {
            logger.debug_detailed("not sending to server");
            logger.debug_detailed("adding a listener, but all of its interfaces are covered... not sending command");
        }
        logger.exit("NIEventServiceImpl", "addListener");
        return result;
    }

    /**
     * An event leaves the subscription only when the distributor reports that no listener is left
     * for its interface, so other ids still listening keep it subscribed.
     */
    public synchronized boolean removeListener(int listenerId, NIEventListener listener, NIEventServer server)
            throws NIUnsupportedException, NIServerException, NIUnauthorizedServerException, NIUnavailableServerException {

        logger.enter("NIEventServiceImpl", "removeListener");
        boolean result = true;
        boolean send = false;
        Class[] interfaces = listener.getClass().getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (NIEventListener.class.isAssignableFrom(interfaces[i])) {
                boolean removeServer = distributor.removeListener(listenerId, listener, interfaces[i]);
                if (removeServer) {
                    NIEventImpl event = NIEventTypeMap.EVENT_TYPE_MAP.getEvent(interfaces[i]);
                    if (registeredEvents.remove(event)) {
                        send = true;
                    }
                }
            }
        }
        if (send) {
            result = sendRegistration(server);
        }
        logger.exit("NIEventServiceImpl", "removeListener");
        return result;
    }

    /**
     * Returns true without touching the distributor when no events are registered. Otherwise the
     * distributor returns the interfaces that lost their last listener, and only their events are
     * unsubscribed.
     */
    public synchronized boolean removeAllListeners(int listenerId, NIEventServer server)
            throws NIUnsupportedException, NIServerException, NIUnauthorizedServerException, NIUnavailableServerException {
        logger.enter("NIEventServiceImpl", "removeAllListeners");
        boolean result = true;
        boolean send = false;
        if (!registeredEvents.isEmpty()) {
            Vector toBeRemoved = distributor.removeAllListeners(listenerId);
            Iterator it = toBeRemoved.iterator();
            while (it.hasNext()) {
                NIEventImpl event = NIEventTypeMap.EVENT_TYPE_MAP.getEvent((Class) it.next());
                if (registeredEvents.remove(event)) {
                    send = true;
                }
            }

            if (send) {
                result = sendRegistration(server);
            }
        }
        logger.exit("NIEventServiceImpl", "removeAllListeners");
        return result;
    }

    /**
     * The array is a snapshot of registeredEvents taken under this object's lock, so the server
     * always receives the full current set rather than a change.
     */
    private synchronized boolean sendRegistration(NIEventServer server)
            throws NIUnsupportedException, NIServerException, NIUnauthorizedServerException, NIUnavailableServerException {

        logger.enter("NIEventServiceImpl", "sendRegistration");
        logger.debug_detailed("creating event array");
        NIEventImpl[] events =
                (NIEventImpl[]) registeredEvents.toArray(new NIEventImpl[0]);

        logger.debug_detailed("calling setSubscriber");
        boolean result = server.setSubscriber(token, events);
        logger.debug_detailed("setSubsriber returned");

        logger.exit("NIEventServiceImpl", "sendRegistration");
        return result;
    }

    /**
     * Channels are matched by identity. A status of 1 starts a resend of the registration on a new
     * thread, so this notification returns without waiting for the server; other statuses are only
     * recorded.
     */
    public void commClientStatusChanged(NICommunicationClient client,
            int status) {
        int index = -1;
        for (int i = 0; i < numChannels; i++) {
            if (channels[i] == client) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            channelStatuses[index] = status;
            if (status == 1) {
                try {
                    NIEventRegistrationThread regThread =
                            new NIEventRegistrationThread();
                    regThread.start();
                }
                catch (Exception e) {
                    logger.error("unable to send event registration:");
                    logger.throwable(e);
                }
            }
        }
        else {
            logger.error("event service received a comm client status change for a client we dont know about");    
        }
    }

    /**
     * Sends the registration through the proxy and logs any Throwable, since nothing else observes
     * this thread's failures.
     */
    private class NIEventRegistrationThread extends Thread {
        public NIEventRegistrationThread() {
            super("NIEventRegistrationThread");
        }
        public void run() {
            try {
                sendRegistration(eventServer);
            }
            catch (Throwable t) {
                logger.error("caught throwable when trying to send event registration");
                logger.throwable(t);
            }
        }
    }
}
