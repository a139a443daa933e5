/*
 * A thread that rebuilds the event factory's map from a list of fully qualified event class names.
 * For each name, it registers the simple class name as an event type. It maps that type to a
 * factory element holding the type and the class's public no-argument constructor. The finished
 * map replaces the factory's map in one setFactoryMap call. Any failure, including a class that
 * cannot be loaded or lacks that constructor, returns false and leaves the factory's map
 * unchanged.
 */
package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.ni.eventManager.common.NIEventFactory;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactoryElement;
import com.ibm.storage.ess.ni.eventManager.common.NIEventType;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class NIEventListUpdateListener
        extends Thread {

    private NIEventFactory eventFactory;

    public NIEventListUpdateListener(NIEventFactory eventFactory) {
        super("NIEventListUpdateListener");
        this.eventFactory = eventFactory;
    }

    public void run() {
        // no list of supported events is available here
        Vector eventNameList = null;
        updateEventFactory(eventNameList);
    }

    private boolean updateEventFactory(Vector eventNameList) {
        HashMap gMap = new HashMap();
        try {
            Enumeration eventNames = eventNameList.elements();
            String eventClassName;
            String eventType;
            Class eventClass;
            Constructor ctor;
            while (eventNames.hasMoreElements()) {
                eventClassName = (String)eventNames.nextElement();
                // The type is the text after the last dot, so a.b.NIVolumeCreatedEvent yields
                // NIVolumeCreatedEvent; a name with no dot has lastIndexOf -1 and is used whole.
                eventType = eventClassName.substring(eventClassName.lastIndexOf('.') +
                        1);
                // The type is added before its class is loaded, so types added before a later
                // failure stay registered even though the map is discarded.
                NIEventType.add(eventType);
                NIEventFactoryElement fe = new NIEventFactoryElement();
                fe.setEventType(new NIEventType(eventType));
                eventClass = Class.forName(eventClassName);
                ctor = eventClass.getConstructor();
                fe.setConstructor(ctor);
                gMap.put(eventType, fe);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        eventFactory.setFactoryMap(gMap);

        return true;
    }

}
