package com.ibm.storage.ess.ni.eventManager.common;

import java.lang.reflect.Constructor;

/**
 * An event factory entry: the event type and the constructor of its event
 * class.
 */
public class NIEventFactoryElement extends NIFactoryElement {

    private NIEventType eventType = null;

    public NIEventFactoryElement() {
        super();
    }

    public void setEventType(NIEventType eventType) {
        this.eventType = eventType;
    }

    public void setConstructor(Constructor constructor) {
        this.constructor = constructor;
    }

    public String toString() {
        return "NIEventFactoryElement[" + eventType + ", " + constructor + "]";
    }
}
