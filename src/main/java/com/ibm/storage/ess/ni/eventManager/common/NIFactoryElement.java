package com.ibm.storage.ess.ni.eventManager.common;

import java.lang.reflect.Constructor;

/**
 * One entry of an NIFactory: the constructor that builds the objects of one
 * key.
 */
public class NIFactoryElement {

    protected Constructor constructor = null;

    public NIFactoryElement() {
        super();
    }

    /**
     * @return The constructor that builds the objects of this entry
     */
    public Constructor getConstructor() {
        return constructor;
    }
}
