/*
 * Represents a flash copy change notification that holds change records, each built from a
 * relationship and its attribute. The three-argument constructor wraps its inputs in one
 * NIFlashCopyChangedEventDataImpl, and getFlashCopyChangedEventData returns the records as an
 * array. getListenerTypes builds its listener list once per class, with this event's listener type
 * ahead of the parent's types.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.data.cs.NIFlashCopyChangedEventData;
import com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyChangedEvent;
import com.ibm.storage.ess.ni.application.results.NIFlashCopyAttribute;
import com.ibm.storage.ess.ni.application.results.NIRelationship;
import com.ibm.storage.ess.ni.event.data.cs.NIFlashCopyChangedEventDataImpl;

import java.util.Date;
import java.util.Vector;

public class NIFlashCopyChangedEventImpl
   extends 
   NIFlashCopyEventImpl
   implements 
   NIFlashCopyChangedEvent
{
    private static final long serialVersionUID = 1L;

    public static int OFFSET = 48;
    
    /**
     * Holds NIFlashCopyChangedEventData records: empty after the no-argument constructor, one
     * entry after the three-argument one.
     */
    private Vector                            resourceList;
    private static volatile Class[]   listenerTypes    = null;
    private        int       attributelength;

    static private Class flashCopyChangedEventListenerClass;
    
    public 
    NIFlashCopyChangedEventImpl(
       ) 
    {
        super();
        resourceList = new Vector();
    }
    
    public 
    NIFlashCopyChangedEventImpl(
        Date date, NIFlashCopyAttribute attr, NIRelationship rel
       ) 
    {
        // Only the date goes to the parent, so the relationship lives only inside the change
        // record and the parent's relationship list starts empty.
        super(date);
        NIFlashCopyChangedEventData d = 
           new NIFlashCopyChangedEventDataImpl(rel, attr);
        resourceList = new Vector();
        resourceList.addElement(d);
    }
    
    // NIFlashCopyChangedEvent
    
    public Class[]
    getListenerTypes(
        )
    {
        // The array is static and shared by every instance of this class, so it is built on the
        // first call and reused after that.
        if (listenerTypes == null)
        {
            buildListenerTypes();
        }
        return listenerTypes;
    }
    
    private void 
    buildListenerTypes(
        ) 
    {
        Class[] superListeners = super.getListenerTypes();
        Class[] types = new Class[superListeners.length + 1];
        types[0] = 
            (flashCopyChangedEventListenerClass != null) ? flashCopyChangedEventListenerClass : (flashCopyChangedEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyChangedEventListener"));
        // Parent types shift one slot right: a parent result of length 2 gives an array of length
        // 3 with this class's listener type at index 0.
        System.arraycopy(superListeners, 0, types, 1, superListeners.length);
        listenerTypes = types;
    }
    
    public NIFlashCopyChangedEventData[]
    getFlashCopyChangedEventData(
        )
    {
        NIFlashCopyChangedEventData[] temp = 
           new NIFlashCopyChangedEventData[resourceList.size()];
        resourceList.toArray(temp);
        return (temp);
    }
    
    public String
    toString(
        )
    {
        StringBuffer sb = new StringBuffer("NIFlashCopyChangedEventImpl" + "[");
        for (int i = 0; i < resourceList.size(); i++) {
            sb.append(i + " - " + resourceList.elementAt(i));
            sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
    /**
     * Turns a missing class into the unchecked NoClassDefFoundError, with the original exception
     * as its cause, so the call can sit inside field initializers and conditional expressions.
     */
    static Class loadClass(String className) {
        try { 
        return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
        throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
