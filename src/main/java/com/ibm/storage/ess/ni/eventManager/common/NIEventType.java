package com.ibm.storage.ess.ni.eventManager.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Identifies the type of an event by the string the event factory is keyed
 * by. An event from the storage image is named by its EAI class and
 * object type (the action); its ID is class * 4 + object type, so a created
 * volume (class 21, action 1) is "85".
 */
public class NIEventType {

    /**
     * The IDs the event factory and the event list updates have added.
     */
    private static final Set knownTypes = new HashSet();

    private String eventTypeID;

    /**
     * @param eventTypeID The decimal event type ID
     */
    public NIEventType(String eventTypeID) {
        this.eventTypeID = eventTypeID;
    }

    /**
     * @param classID The EAI class of the event
     * @param objectType The object type (action) of the event
     */
    public NIEventType(int classID, int objectType) {
        this.eventTypeID = Integer.toString(classID * 4 + objectType);
    }

    /**
     * Adds an event type ID to the known ones.
     * 
     * @param eventTypeID The decimal event type ID
     */
    public static void add(String eventTypeID) {
        synchronized (knownTypes) {
            knownTypes.add(eventTypeID);
        }
    }

    /**
     * @return The decimal event type ID
     */
    public String getEventTypeID() {
        return eventTypeID;
    }

    public String toString() {
        return "NIEventType[" + eventTypeID + "]";
    }
}
