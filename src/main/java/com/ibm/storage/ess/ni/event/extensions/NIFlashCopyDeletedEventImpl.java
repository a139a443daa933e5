/*
 * Signals that a flash copy relationship was deleted, mirroring the created event: the optional
 * date and relationship go to the parent, and the parent's relationship list is what the event
 * exposes. getListenerTypes puts the deleted-event listener type ahead of the parent's types and
 * caches the result in a static field for the class.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyDeletedEvent;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

import java.util.Date;

public class NIFlashCopyDeletedEventImpl extends NIFlashCopyEventImpl implements NIFlashCopyDeletedEvent {
   private static final long serialVersionUID = 1L;
   private static volatile Class[] listenerTypes = null;
   static private Class flashCopyDeletedEventListenerClass;

   public
   NIFlashCopyDeletedEventImpl() 
   {
      super();
   }
    
   public
   NIFlashCopyDeletedEventImpl(
      Date date, NIRelationship rel
   ) 
   {
      super(date, rel);
   }

   public Class[] getListenerTypes() {
      if (listenerTypes == null) {
         buildListenerTypes();
      }
      return(listenerTypes);
   }

   private void buildListenerTypes() {
      Class[] superListeners = super.getListenerTypes();
      Class[] types = new Class[superListeners.length + 1];
      types[0] = 
        (flashCopyDeletedEventListenerClass != null) ? flashCopyDeletedEventListenerClass : (flashCopyDeletedEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyDeletedEventListener"));
      System.arraycopy(superListeners, 0, types, 1, superListeners.length);
      // Assigned only after every slot is filled, so a reader of the volatile field never sees a
      // partly built array.
      listenerTypes = types;
   }

   public String
   toString()
   {
      StringBuffer sb = new StringBuffer("NIFlashCopyDeletedEventImpl" + "[");
      // Wraps the parent's text, which lists each relationship as index - value.
      sb.append(super.toString());
      sb.append("]");
      return sb.toString();
   }
   static Class loadClass(String className) {
      try { 
      return java.lang.Class.forName(className);
      } catch (java.lang.ClassNotFoundException ex) {
      throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
      }
   }
}
