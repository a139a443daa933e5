package com.ibm.storage.ess.ni.client.extensions.services.event;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each listener interface to the prototype event a client registers
 * with the event server to receive the events of that listener. The event
 * class of listener <code>application.event.extensions.NIxxxEventListener</code>
 * is <code>event.extensions.NIxxxEventImpl</code>, whose subclasses are the
 * more specific events; <code>NIEventListener</code> itself gets
 * <code>NIEventImpl</code>, which covers every event. The same prototype
 * instance is returned for a listener interface each time.
 */
public class NIEventTypeMap {

    private static final Logger logger = NILoggerFactory.getLogger(NIEventTypeMap.class);

    public static final NIEventTypeMap EVENT_TYPE_MAP = new NIEventTypeMap();

    private static final String LISTENER_PACKAGE = "com.ibm.storage.ess.ni.application.event.extensions.";

    private static final String EVENT_PACKAGE = "com.ibm.storage.ess.ni.event.extensions.";

    /**
     * Listener interface to prototype event.
     */
    private Map prototypes = new HashMap();

    private NIEventTypeMap() {
        prototypes.put(NIEventListener.class, new NIEventImpl());
    }

    /**
     * Obtains the prototype event of a listener interface.
     * 
     * @param listenerType The listener interface
     * @return The prototype event, or null for an interface without an event class
     */
    public synchronized NIEventImpl getEvent(Class listenerType) {
        NIEventImpl event = (NIEventImpl) prototypes.get(listenerType);
        if (event == null) {
            String name = listenerType.getName();
            if (name.startsWith(LISTENER_PACKAGE) && name.endsWith("Listener")) {
                String eventClass = EVENT_PACKAGE
                    + name.substring(LISTENER_PACKAGE.length(), name.length() - "Listener".length()) + "Impl";
                try {
                    event = (NIEventImpl) Class.forName(eventClass).getConstructor().newInstance();
                    prototypes.put(listenerType, event);
                } catch (Exception e) {
                    logger.error("no event class for listener " + name);
                    logger.throwable(e);
                }
            } else {
                logger.error("not an event listener interface: " + name);
            }
        }
        return event;
    }
}
