package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Records which clients subscribed to which events. A client subscribes with
 * prototype events; it then receives every event whose class is the class of
 * one of its prototypes or a subclass of it, so a client that subscribed with
 * an <code>NIPPRCPairEventImpl</code> also receives the created, changed and
 * deleted PPRC pair events.
 */
public class NIEventRegistrationTable {

    private static final Logger logger = NILoggerFactory.getLogger(NIEventRegistrationTable.class);

    /**
     * Subscribed event class to the list of tokens of its clients.
     */
    private Map table = new HashMap();

    public NIEventRegistrationTable() {
        super();
    }

    /**
     * Adds the client to the list of each prototype event's class.
     * 
     * @param token The client
     * @param events The prototype events; null entries are skipped
     * @return true if the client was added for every given event
     */
    public synchronized boolean update(NIClientConnectionToken token, NIEventImpl[] events) {
        if (token == null || events == null) {
            return false;
        }
        boolean rc = true;
        for (int i = 0; i < events.length; i++) {
            if (events[i] == null) {
                logger.error("null event in the registration of client " + token);
                rc = false;
                continue;
            }
            Class eventClass = events[i].getClass();
            NIClientList clients = (NIClientList) table.get(eventClass);
            if (clients == null) {
                clients = new NIClientList();
                table.put(eventClass, clients);
            }
            if (!clients.contains(token)) {
                clients.add(token);
            }
        }
        return rc;
    }

    /**
     * Removes the client from every list; an empty list is dropped.
     * 
     * @param token The client
     */
    public synchronized void unregister(NIClientConnectionToken token) {
        for (Iterator it = table.values().iterator(); it.hasNext();) {
            NIClientList clients = (NIClientList) it.next();
            clients.remove(token);
            if (clients.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Removes every registration.
     */
    public synchronized void clear() {
        table.clear();
    }

    /**
     * Tells whether some client subscribed to events of this class.
     * 
     * @param eventClass The class of an event
     * @return true if a subscribed class is this class or a superclass of it
     */
    public synchronized boolean hasEvent(Class eventClass) {
        for (Iterator it = table.keySet().iterator(); it.hasNext();) {
            if (((Class) it.next()).isAssignableFrom(eventClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Obtains the clients an event of this class goes to, each once.
     * 
     * @param eventClass The class of an event
     * @return The clients, or null if no client subscribed to it
     */
    public synchronized NIClientList getClientList(Class eventClass) {
        NIClientList result = null;
        for (Iterator it = table.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((Class) entry.getKey()).isAssignableFrom(eventClass)) {
                if (result == null) {
                    result = new NIClientList();
                }
                NIClientList clients = (NIClientList) entry.getValue();
                for (int i = 0; i < clients.size(); i++) {
                    if (!result.contains(clients.get(i))) {
                        result.add(clients.get(i));
                    }
                }
            }
        }
        return result;
    }
}
