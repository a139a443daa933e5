package com.ibm.storage.ess.ni.commandagent.infrastructure;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the service objects the Agent was configured with and finds, for a
 * command, the one that implements the command's service interface.
 */
public class NIServicesContainer implements NIServicesInterface {

    private static final Logger logger =
        NILoggerFactory.getLogger(NIServicesContainer.class);

    private Object[] services;

    /**
     * Service interface name to service object, filled as names are asked for.
     */
    private Map lookup = new HashMap();

    /**
     * Creates the container over the given service objects.
     *
     * @param services the service objects; null entries are skipped
     */
    public NIServicesContainer(Object[] services) {
        this.services = (services == null) ? new Object[0] : services;
    }

    public synchronized Object getService(String serviceName) {
        if (serviceName == null) {
            return null;
        }
        if (lookup.containsKey(serviceName)) {
            return lookup.get(serviceName);
        }
        Object found = null;
        for (int i = 0; found == null && i < services.length; i++) {
            if (services[i] != null && implementsInterface(services[i].getClass(), serviceName)) {
                found = services[i];
            }
        }
        if (found == null) {
            logger.warning("no service configured for " + serviceName,
                "NIServicesContainer", "getService", null);
        }
        lookup.put(serviceName, found);
        return found;
    }

    /**
     * Tells whether the class, its superclasses or their interfaces include
     * the named type.
     */
    private static boolean implementsInterface(Class cls, String name) {
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            // a service without an interface is named by its class
            if (c.getName().equals(name)) {
                return true;
            }
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i].getName().equals(name)
                    || implementsInterface(interfaces[i], name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
