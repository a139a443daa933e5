/*
 * Builds event objects by type: the event type's ID becomes the key for the reflective constructor
 * lookup inherited from NIFactory, whose map NIEventFactoryBuilder fills.
 */
package com.ibm.storage.ess.ni.eventManager.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * NIEventFactory creates NIEventImpl objects
 *
 */
public class NIEventFactory extends NIFactory {

    /**
     * Static fields are set in textual order, so factoryClass is still null here and the ternary
     * loads and caches the class; this field hides NIFactory's field of the same name.
     */
    private static final Logger logger = NILoggerFactory.getLogger(
            NIEventFactory.factoryClass == null ? NIEventFactory.factoryClass = classForName("com.ibm.storage.ess.ni.eventManager.common.NIEventFactory") : NIEventFactory.factoryClass);
    
    public NIEventImpl createNIEventImplInstance(NIEventType eventType) {
	try {
	    Object[] args = {};
	    // Lookup failures inside createInstance already come back as null, so this catch covers a
	    // null eventType or a failed cast.
	    return (NIEventImpl) super.createInstance(eventType.getEventTypeID(), args);
	} catch (Exception e) {
	    logger.throwable(e);
	    return null;
	}

    }

    public void print() {
	System.out.println("Class NIEventFactory");
	super.print();
    }

	static Class factoryClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exc) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
		}
	}

}
