/*
 * Receives NIEventImpl objects through enqueue into a bounded NIQueue and, on its own thread
 * started by the constructor, takes them off one at a time and hands each to every registered
 * NIEventListener whose listener interface the event names. Listeners are kept in a two-level map,
 * from listener interface class to listener id to a Vector of listeners, filled by addListener and
 * emptied by removeListener and removeAllListeners. Each callback runs on a worker borrowed from
 * NIEventListenerThreadPool, and each worker reports back through eventProcessed. run does not
 * take the next event until every callback for the current one has reported or shutdown has set
 * the killed flag.
 */
package com.ibm.storage.ess.ni.client.extensions.services.event;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.event.NIEventLostEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIQueue;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class takes new NIEvents off the queue and passes them to the proper NIEventListeners
 * @see NIEventImpl
 * @see NIEventListener
 */
public class NIEventDistributor extends Thread {

    /**
     * Bounded buffer between producers calling enqueue and this thread calling dequeue; it is
     * created with capacity EVENT_QUEUE_SIZE.
     */
    private NIQueue eventQueue;
    private static final Logger logger =
            NILoggerFactory.getLogger(NIEventDistributor.class);
    /**
     * Supplies the threads that run listener callbacks; it starts with MIN_NUM_THREADS workers and
     * may grow to MAX_NUM_THREADS.
     */
    private NIEventListenerThreadPool threadPool;
    /**
     * Outer map from listener interface Class to a TreeMap of Integer listener id to Vector of
     * listeners. Class is not Comparable, so the comparator orders the keys by class name instead.
     */
    private TreeMap listeners =
            new TreeMap(new NIEventDistributorComparator());

    private static final int EVENT_QUEUE_SIZE = 500;
    private static final double EVENT_QUEUE_REDUCTION_PERCENT = 5.0;
    private static final int MAX_NUM_THREADS = 20;
    private static final int MIN_NUM_THREADS = 5;

    /**
     * Per-event counters: numToFire is the number of callbacks handed out for the current event
     * and numFired the number that have finished; run waits until they match.
     */
    private int numToFire;
    private int numFired;

    /**
     * Keys are compared only by name, so two Class objects with the same name would share one
     * entry.
     */
    private class NIEventDistributorComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Class c1 = (Class) o1;
            Class c2 = (Class) o2;
            return c1.getName().compareTo(c2.getName());
        }
    }

    /**
     * Set by shutdown; it ends the run loop, stops further callbacks being handed out for the
     * current event and ends the wait for outstanding ones.
     */
    private boolean killed;

    public NIEventDistributor() {
        super("NIEventDistributor");
        threadPool =
                new NIEventListenerThreadPool(MIN_NUM_THREADS, MAX_NUM_THREADS);
        eventQueue =
                new NIQueue(EVENT_QUEUE_SIZE, EVENT_QUEUE_REDUCTION_PERCENT);
        killed = false;
        // Starting the thread as the last step means every field is set before run reads it.
        start();
    }

    /**
     * Registers listener under listenerClass and listenerId, creating the inner map and the Vector
     * on first use; a listener already in the Vector is not added again, so it gets one callback
     * per matching type. Returns true on every path.
     */
    public synchronized boolean addListener(int listenerId,
            NIEventListener listener, Class listenerClass) {
        boolean done = true;
        TreeMap clientListeners = (TreeMap) listeners.get(listenerClass);

        if(clientListeners == null) {
            clientListeners = new TreeMap();
            synchronized(listeners) {
                listeners.put(listenerClass, clientListeners);
            }
        }

        logger.debug_detailed("entered addListener");
        Integer listenerIdInt = new Integer(listenerId);

        Vector listenerVector = (Vector) clientListeners.get(listenerIdInt);
        logger.debug_detailed("got listener vector");
        if (listenerVector != null) {
            if (!listenerVector.contains(listener)) {
                logger.debug_detailed("about to get vector lock");
                synchronized (listenerVector) {
                    listenerVector.add(listener);
                }
                logger.debug_detailed("releasing vector lock");
            }
        }
        else {
            logger.debug_detailed("creating new listenerVector");
            listenerVector = new Vector();
            listenerVector.add(listener);
            synchronized (clientListeners) {
                clientListeners.put(listenerIdInt, listenerVector);
            }
        }

        logger.debug_detailed("exiting addListener");
        return (done);
    }

    /**
     * Returns true when listenerClass has no entry at all or when this removal left it with no
     * listeners, which tells the caller that the event type no longer needs a server subscription.
     * Empty Vectors and empty inner maps are pruned, so an entry exists only while it holds a
     * listener.
     */
    public synchronized boolean removeListener(int listenerId,
            NIEventListener listener, Class listenerClass) {
        boolean done = false;
        TreeMap clientListeners = (TreeMap) listeners.get(listenerClass);

        if(clientListeners == null) {
            done = true;
        }
        else {
            Integer listenerIdInt = new Integer(listenerId);
            Vector listenerVector = (Vector) clientListeners.get(listenerIdInt);
            if (listenerVector != null) {
                synchronized (listenerVector) {
                    listenerVector.remove(listener);
                }
                if (listenerVector.isEmpty()) {
                    synchronized (clientListeners) {
                        clientListeners.remove(listenerIdInt);
                    }
                    if (clientListeners.isEmpty()) {
                        synchronized (listeners) {
                            listeners.remove(listenerClass);
                            done = true;
                        }
                    }
                }
            }
        }

        return done;
    }

    /**
     * Drops every listener registered under listenerId for every class and returns the classes
     * left with no listeners at all. For example, if id 3 is the only id under class A while id 4
     * also uses class B, the result holds only A.
     */
    public synchronized Vector removeAllListeners(int listenerId) {
        Integer listenerIdInt = new Integer(listenerId);
        Vector done = new Vector();

        synchronized(listeners) {
            Iterator classes = listeners.keySet().iterator();
            while(classes.hasNext()) {
                Class listenerClass = (Class) classes.next();
                TreeMap innerListeners = (TreeMap) listeners.get(listenerClass);
                synchronized(innerListeners) {
                    innerListeners.remove(listenerIdInt);
                }
                if(innerListeners.isEmpty()) {
                    done.add(listenerClass);
                }
            }

            // Classes are removed only after the key iteration has finished, because changing the
            // TreeMap while its key iterator is open would make the iterator fail.
            Iterator it = done.iterator();
            while(it.hasNext()) {
                listeners.remove(it.next());
            }
        }

        return done;
    }

    /**
     * When the queue reports it is full, every pending event is discarded and a single
     * NIEventLostEventImpl is queued in their place, so listeners learn that events were dropped.
     * An IllegalArgumentException from the queue is logged and that event is dropped.
     */
    public void enqueue(NIEventImpl event) {
        logger.debug_detailed("Distributor enqueuing event");
        try {
            eventQueue.enqueue(event);
        }
        catch (IllegalArgumentException iae) {
            logger.error(
            "Illegal argument given to enqueue: " +
                    event);
            logger.throwable(iae);
        }
        catch (NIQueueFullException nfe) {
            logger.error(
                    "Event queue is full... clearing queue and sending EventLostEvent");
            eventQueue.clear();
            // The recursive call follows an immediate clear, so it is enqueuing into an emptied
            // queue.
            enqueue(new NIEventLostEventImpl());
        }
    }

    /**
     * Returns null when the wait is interrupted, which is how shutdown wakes this thread; run
     * treats null as no event.
     */
    public NIEventImpl dequeue() {
        NIEventImpl ret = null;
        try {
            ret = (NIEventImpl) eventQueue.dequeue();
        }
        catch (InterruptedException ie) {
            logger.debug_detailed("Interrupted while waiting for event to dequeue");
        }
        return (ret);
    }

    /**
     * killed is set before the interrupt so that the interrupted dequeue or wait finds the flag
     * and the loop exits.
     */
    public void shutdown() {
        threadPool.shutdown();
        killed = true;
        interrupt();
    }

    public void run() {
        NIEventImpl nextEvent;

        while (!killed) {
            nextEvent = dequeue();
            logger.debug_detailed("RUN: Dequeued event " +
                    nextEvent);
            if (nextEvent != null) {
                Class[] eventListenerClasses =
                        nextEvent.getListenerTypes();
                NIEventListener nextListener;
                // Counters are reset for each event before any callback is handed out.
                numFired = 0;
                numToFire = 0;

                for(int i = 0; i < eventListenerClasses.length; i++) {
                    TreeMap clientListeners;
                    synchronized(listeners) {
                        clientListeners = (TreeMap) listeners.get(eventListenerClasses[i]);
                    }
                    if(clientListeners != null) {

                        // Copy the listener vectors while holding the lock,
                        // then fire the listeners from the copy.

                        TreeMap copiedClientListeners = null;
                        synchronized(clientListeners) {
                            copiedClientListeners = new TreeMap();
                            Iterator keys = clientListeners.keySet().iterator();
                            while(keys.hasNext()) {
                                Integer listenerId = (Integer) keys.next();
                                // Each Vector is copied, so listeners added or removed while
                                // callbacks run only affect later events.
                                Vector listenerVector = new Vector((Vector) clientListeners.get(listenerId));
                                copiedClientListeners.put(listenerId, listenerVector);
                            }
                        }
                        Collection c = copiedClientListeners.values();
                        Iterator itr = c.iterator();
                        while(itr.hasNext()) {
                            Vector listenerVector = (Vector) itr.next();
                            if(listenerVector != null) {
                                // The whole Vector is counted before firing. Example: two ids with
                                // 2 and 1 listeners give numToFire 3, and run then waits for three
                                // eventProcessed calls. A listener implementing several interfaces
                                // that the event names is counted and called once per interface.
                                numToFire += listenerVector.size();
                                Iterator it = listenerVector.iterator();
                                while (!killed && it.hasNext()) {
                                    logger.debug_detailed(
                                            "EventDistributor firing off event listener");
                                    nextListener = (NIEventListener) it.next();
                                    logger.debug_detailed(
                                            "RUN: getting a free thread");
                                    // Blocks until the pool has an idle worker or can start a new
                                    // one.
                                    NIEventListenerThread nextThread =
                                            threadPool.getFreeThread();
                                    logger.debug_detailed(
                                            "RUN: calling the callback method on the thread");
                                    nextThread.callback(nextListener,
                                            nextEvent, this);
                                }
                            }
                        }
                    }
                }
                logger.debug_detailed("started off " + numToFire +
                        " event listeners");
                // Waiting on this pairs with eventProcessed, which increments numFired and
                // notifies under the same lock; the condition is rechecked after every wakeup, so
                // callbacks that finished before this point are already counted.
                synchronized(this) {
                    while (!killed && numFired < numToFire) {
                        try {
                            wait();
                        }
                        catch (InterruptedException ie) {
                            logger.debug_detailed(
                                    "interrupted while waiting for listeners (" +
                                    numFired + "/" + numToFire +
                                    " completed) for event " + nextEvent);
                        }
                    }
                }
                logger.debug_detailed("finished " + numFired +
                        " listeners for event" +
                        nextEvent);
            }
        }
        // Stops the pool's workers once the loop has ended.
        threadPool.shutdown();
    }

    /**
     * Called by a worker after each callback, whether the listener returned normally or threw.
     */
    public synchronized void eventProcessed() {
        numFired++;
        notify();
    }
}
