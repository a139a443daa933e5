/*
 * Marks the completion of a flash copy. It adds no data of its own: relationships come only
 * through the inherited setData calls, because it has just a no-argument constructor. Its listener
 * list and string form extend the parent's.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyCompletedEvent;

public class NIFlashCopyCompletedEventImpl extends NIFlashCopyEventImpl implements NIFlashCopyCompletedEvent {
   private static final long serialVersionUID = 1L;
   /**
    * Per-class cache, separate from the parent's field of the same name, filled on the first
    * getListenerTypes call.
    */
   private static volatile Class[] listenerTypes = null;
   static private Class flashCopyCompletedEventListenerClass;

   public
   NIFlashCopyCompletedEventImpl() 
   {
      super();
   }

   public Class[] getListenerTypes() {
      if (listenerTypes == null) {
         buildListenerTypes();
      }
      return listenerTypes;
   }

   private void buildListenerTypes() 
   {
      Class[] superListeners = super.getListenerTypes();
      Class[] types = new Class[superListeners.length + 1];
      types[0] = 
        (flashCopyCompletedEventListenerClass != null) ? flashCopyCompletedEventListenerClass : (flashCopyCompletedEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyCompletedEventListener"));
      System.arraycopy(superListeners, 0, types, 1, superListeners.length);
      listenerTypes = types;
   }

   public String
   toString()
   {
      StringBuffer sb = new StringBuffer("NIFlashCopyCompletedEventImpl" + "[");
      // Nests the parent's text, e.g. NIFlashCopyCompletedEventImpl[NIFlashCopyEventImpl[0 - ...,
      // ]].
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
