package com.ibm.storage.ess.ni.commandagent.common;

/**
 * The interface a command uses to reach the service object of the agent that
 * runs it.
 */
public interface NIServicesInterface {

    /**
     * Returns the configured service object that implements the named service
     * interface.
     *
     * @param serviceName the fully qualified name of the service interface
     * @return the service object, or <code>null</code> if none implements it
     */
    Object getService(String serviceName);
}
