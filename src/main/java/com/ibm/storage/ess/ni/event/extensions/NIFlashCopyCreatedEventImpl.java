/*
 * Signals that a flash copy relationship was created. The date and relationship go straight to the
 * parent, which makes the relationship the first entry in its list. The listener types and the
 * text form build on the parent's, in the same pattern as the other flash copy event classes.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyCreatedEvent;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

import java.util.Date;

public class NIFlashCopyCreatedEventImpl
   extends 
   NIFlashCopyEventImpl
   implements 
   NIFlashCopyCreatedEvent
{
    private static final long serialVersionUID = 1L;
    
    private static volatile Class[] listenerTypes = null;    
    static private Class flashCopyCreatedEventListenerClass;    
    
    public
    NIFlashCopyCreatedEventImpl(
        ) 
    {
        super();
    }
    
    public
    NIFlashCopyCreatedEventImpl(
        Date date, NIRelationship rel
        ) 
    {
        // The parent stores rel as its first relationship, and later setData calls append after
        // it.
        super(date, rel);
    }
    
    // NIFlashCopyCreatedEvent
    
    public Class[]
    getListenerTypes(
        )
    {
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
        // One extra slot is made for the created-event listener type, which takes index 0 before
        // the parent's types are copied in below.
        Class[] types = new Class[superListeners.length + 1];
        types[0] = (flashCopyCreatedEventListenerClass != null) ? flashCopyCreatedEventListenerClass : (flashCopyCreatedEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyCreatedEventListener"));
        System.arraycopy(superListeners, 0, types, 1, superListeners.length);
        listenerTypes = types;
    }
    
    public String
    toString(
        )
    {
        StringBuffer sb = new StringBuffer("NIFlashCopyCreatedEventImpl" + "[");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
    static Class loadClass(String className) {
        try { 
        // A ClassNotFoundException becomes an unchecked error with the original as its cause, so
        // the call fits inside the static-cache conditional expressions above.
        return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
        throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
