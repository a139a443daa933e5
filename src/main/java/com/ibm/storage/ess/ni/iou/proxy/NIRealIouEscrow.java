/*
 * Hands out proxies that implement both NIIou and a caller-chosen interface, standing in for an
 * object that is supplied later. Calls to methods declared on NIIou run against the escrow itself.
 * Calls to the other interface wait until close stores the real object and are then forwarded to
 * it. The closed flag and the stored object are guarded by the escrow's monitor. Close sets them
 * once, wakes every thread waiting in redeem and runs the callbacks registered so far.
 */
package com.ibm.storage.ess.ni.iou.proxy;

import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIIou;
import com.ibm.storage.ess.ni.iou.NIIouCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

public class NIRealIouEscrow implements NIEscrow, InvocationHandler
{
   private static final int NUM_TYPES = 2;
   private static final int INDEX_TYPE_IOU = 0;
   private static final int INDEX_TYPE_OTHER = 1;
   private static final Class IOU_INTERFACE_TYPE = (NIRealIouEscrow.iouClassCache == null) ? (NIRealIouEscrow.iouClassCache = loadClass("com.ibm.storage.ess.ni.iou.NIIou")) : NIRealIouEscrow.iouClassCache;
   /**
    * Interfaces each proxy implements, in this order: slot 0 holds NIIou and slot 1 the requested
    * interface.
    */
   private Class[] types;
   private Vector callbacks;
   private boolean closed;
   private boolean immediateCallback;
   private Object requestedObject;
   
   /**
    * Rejects classes and any other non-interface type, because a proxy can only implement
    * interfaces.
    */
   public NIRealIouEscrow(Class requestedObjectInterface) throws IllegalArgumentException 
   {
      types = new Class[NUM_TYPES];
      callbacks = null;
      closed = false;
      immediateCallback = false;
      requestedObject = null;
      if (!requestedObjectInterface.isInterface())
      {
         throw new IllegalArgumentException(requestedObjectInterface+" is not an interface");
      }
      types[INDEX_TYPE_OTHER] = requestedObjectInterface;
      types[INDEX_TYPE_IOU] = IOU_INTERFACE_TYPE;
      callbacks = new Vector();
   }
   /**
    * Only the first call has an effect; later calls, even with a different object, are ignored.
    * The callbacks run on the closing thread while it still holds the monitor.
    */
   public synchronized void close(Object requestedObject)
   {
      if (!closed)
      {
         this.requestedObject = requestedObject;
         closed = true;
         notifyAll();
         doCallbacks();
      } 
   }

   public NIIou issueIou()
   {
      return (NIIou)Proxy.newProxyInstance
      (
            ((iouClassCache == null)
                  ? (iouClassCache = loadClass("com.ibm.storage.ess.ni.iou.NIIou")) : iouClassCache).getClassLoader(), 
            types, 
            this);
   }

   /**
    * Once the escrow is closed, the callback runs at once on the caller's thread and is not
    * stored; before that it waits in the list until close runs it.
    */
   public synchronized void addCallback(NIIouCallback callback)
   {
      if (closed)
      {
         callback.callback(requestedObject);
      } else
      {
         callbacks.add(callback);
      }
   }

   public synchronized void removeCallback(NIIouCallback callback)
   {
      callbacks.remove(callback);
   }

   /**
    * Blocks until close is called, waiting again after a spurious wakeup. It returns whatever
    * close stored, which may be null.
    */
   public synchronized Object redeem()
                               throws InterruptedException
   {
      while (!closed)
      {
         wait();
      }
      return requestedObject;
   }

   public synchronized boolean isClosed()
   {
      return closed;
   }

   private void doCallbacks()
   {
      int size = callbacks.size();
      for (int i = 0; i < size; i++)
      {
         ((NIIouCallback)callbacks.get(i)).callback(requestedObject);
      }

   }

   public Object invoke(Object proxy, Method method, Object args[])
                 throws Throwable
   {
      Object result = null;
      // The called method's own exception (an interrupted redeem, say) reaches the caller as
      // itself, not wrapped by reflection.
      try {
      // Dispatch is by declaring interface: NIIou methods go to the escrow itself, and every other
      // method goes to the stored object once close has run.
      if (method.getDeclaringClass().equals(
            (iouClassCache == null) ? (iouClassCache = loadClass("com.ibm.storage.ess.ni.iou.NIIou")) : iouClassCache))
      {
         result = method.invoke(this, args);
      } else
      {
         if (!closed)
         {
            redeem();
         }
         result = method.invoke(redeem(), args);
      }
      } catch (InvocationTargetException e)
      {
         throw e.getCause();
      }
      return result;
   }
   static Class iouClassCache;

   static Class loadClass(String className)
   {
      try {
      return Class.forName(className);
      } catch(ClassNotFoundException e)
      {
         // A missing class becomes an unchecked error that carries the original exception as its
         // cause.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }
}
