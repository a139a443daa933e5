package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIHMCConnectionStatusChangedEvent;
import com.ibm.storage.ess.ni.event.NIEventImpl;

/**
 * Implementation class of HMC device event
 */
public class NIHMCConnectionStatusChangedEventImpl
   extends 
   NIEventImpl
   implements
   NIHMCConnectionStatusChangedEvent
{
    private static final long serialVersionUID = 1L;

    private        int              hmcNumber;
    private        int              status;
    /**
     * The generic event listener comes first, then the HMC-specific listener. Both class lookups
     * are cached in the static fields below, which start as null.
     */
    private        Class[]  listenerTypes = { 
        (eventListenerClass != null) ? 
        eventListenerClass : 
        (eventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.NIEventListener")),
        (hmcConnectionStatusChangedEventListenerClass != null) ? hmcConnectionStatusChangedEventListenerClass : (hmcConnectionStatusChangedEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIHMCConnectionStatusChangedEventListener"))
    };
    static private Class eventListenerClass;    
    static private Class hmcConnectionStatusChangedEventListenerClass;    
    
    /**
     * Primary Constructor
     *
     */
    public 
    NIHMCConnectionStatusChangedEventImpl(
        )
    {
        super();
        // -1 marks the HMC number and status as unset.
        this.hmcNumber = -1;
        this.status    = -1;
    }

    /**
     * Secondary Constructor
     */
    public 
    NIHMCConnectionStatusChangedEventImpl(
        int              hmcNumber,
        int              status 
        )
    {
        super();
        this.hmcNumber = hmcNumber;
        this.status    = status;
    }
    
    /**
     * Get the class types of the objects that implement the listener
     * interfaces of this specific event type.
     *
     * @return Class[] An array where each element is the class type
     *         of which each object must be an instance of in order
     *         to be notified of this event.
     */
    public Class[] 
    getListenerTypes(
        )
    {
        // Returns the per-instance array itself rather than a copy.
        return listenerTypes;
    }
    
    /**
     * Get the Hardware Management Console (HMC) device for which the
     * status change refers.
     *
     * @return int Value representing the HMC id number
     */
    public int
    getHMCNumber(
        )
    {
        return hmcNumber;
    }
    
    /**
     * Get the HMC device connection status.
     *
     * @return int Value containing {HMC_CONNECTED, HMC_DISCONNECTED}
     */
    public int
    getConnectionStatus(
        )
    {
        return status;
    }
    
    /**
     * Write out a human-readable form of this event object
     *
     * @return String directly displayable to a user
     */
    public String
    toString(
        )
    {
        StringBuffer sb = new StringBuffer("NIHMCConnectionStatusChangedEvent: status = ");
        // Only status 0 prints as connected. Any other value, including the -1 from the default
        // constructor, prints HMC_DISCONNECTED.
        if (0 == status) {
            sb.append("HMC_CONNECTED");
        } else {
            sb.append("HMC_DISCONNECTED");
        }
        // date is inherited from NIEventImpl.
        sb.append("  [" + date + "]");
        return sb.toString();
    }
    
    static Class loadClass(String className) {
        try { 
        return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
        // Raised while an instance is being constructed if either listener class is missing,
        // because the listener array is filled at construction.
        throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
