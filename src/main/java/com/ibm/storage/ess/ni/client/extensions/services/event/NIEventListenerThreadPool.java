/*
 * Keeps a pool of worker threads that run NIEventListener callbacks for NIEventDistributor.
 * getFreeThread hands out an idle worker, starts a new one while fewer than maximumSize are in
 * use, or blocks until one is returned. callback gives that worker a listener and an event; the
 * worker runs process, reports to the distributor through eventProcessed and puts itself back with
 * free. freeThreads and usedThreads are guarded by the pool's lock, and each worker's fields by
 * the worker's own lock.
 */
package com.ibm.storage.ess.ni.client.extensions.services.event;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.Iterator;
import java.util.Vector;

public class NIEventListenerThreadPool {

    private static final Logger logger =
            NILoggerFactory.getLogger(NIEventListenerThreadPool.class);

    private Vector freeThreads;
    private Vector usedThreads;
    private int maximumSize;
    private boolean killed;

    /**
     * Starts size workers at once, all of them idle.
     */
    public NIEventListenerThreadPool(int size,
            int maximumSize) throws OutOfMemoryError {
        this.maximumSize = maximumSize;
        killed = false;

        freeThreads = new Vector();
        usedThreads = new Vector();

        for (int i = 0; i < size; i++) {
            NIEventListenerThreadImpl thread =
                    new NIEventListenerThreadImpl(i);
            thread.start();
            freeThreads.add(thread);
        }
    }

    /**
     * Worker holding one pending callback at a time; eventReady marks that listener, event and
     * distributor are set and not yet processed.
     */
    private class NIEventListenerThreadImpl extends Thread
        implements NIEventListenerThread {

        private NIEventListener listener = null;
        private NIEvent event = null;
        private NIEventDistributor distributor = null;
        private boolean killed = false;
        private boolean eventReady = false;
        private int number;

        public NIEventListenerThreadImpl(int number) {
            super("NIEventListenerThread_" + number);
            this.number = number;
        }

        /**
         * Hands over one callback and wakes the worker's run loop; a second call before the first
         * has been processed is logged and ignored.
         */
        public synchronized void callback(NIEventListener listener, NIEvent event,
                NIEventDistributor distributor) {
            if (!eventReady) {
                this.listener = listener;
                this.event = event;
                this.distributor = distributor;
                eventReady = true;
                notify();
            }
            else {
                logger.error(
                        "callback called when already processing an event");
            }
        }

        /**
         * The interrupt breaks the worker out of wait so that it sees killed.
         */
        public void shutdown() {
            killed = true;
            interrupt();
        }

        /**
         * process runs while the worker holds its own lock, so a callback call on the same worker
         * waits until the current callback finishes.
         */
        public void run() {
            while (!killed) {
                synchronized (this) {
                    try {
                        while (!eventReady) {
                            wait();
                        }
                        // Guards against a callback made with a null listener or event.
                        if (listener != null&&event != null) {
                            logger.debug_detailed("NIEventListenerThread_" +
                                    number +
                                    ":  calling process for event " +
                                    event);
                            listener.process(event);
                            logger.debug_detailed("NIEventListenerThread_" +
                                    number +
                                    ":  process returned for event " +
                                    event);
                        }
                    }
                    catch (InterruptedException ie) {
                        if (!killed)
                            ie.printStackTrace();
                    }
                    catch (Throwable t) {
                        logger.error("NIEventListenerThread_" +
                                number + " caught " + t + " from " +
                                (t.getStackTrace().length > 0 ? (Object) t.getStackTrace()[0] : "unknown location"));
                    }
                    finally {
                        if (distributor != null) {
                            distributor.eventProcessed();
                        }
                        listener = null;
                        event = null;
                        distributor = null;
                        eventReady = false;
                        free(this);
                    }
                }
            }
        }
    }

    /**
     * notifyAll wakes any getFreeThread caller that is waiting for a worker.
     */
    public synchronized void free(NIEventListenerThreadImpl thread) {
        usedThreads.remove(thread);
        freeThreads.add(thread);
        notifyAll();
    }

    /**
     * Vector.remove(0) on an empty Vector throws ArrayIndexOutOfBoundsException, which serves as
     * the empty check. With a maximumSize of 20 and 20 workers busy, the caller waits for free;
     * with fewer busy, a new worker is started and numbered by the current used count. Returns
     * null once the pool has been shut down.
     */
    public synchronized NIEventListenerThread getFreeThread() {
        NIEventListenerThreadImpl tmp = null;

        while (tmp == null&&!killed) {
            try {
                tmp = (NIEventListenerThreadImpl) freeThreads.remove(0);
                usedThreads.add(tmp);
            }
            catch (ArrayIndexOutOfBoundsException aiioobe) {
                if (usedThreads.size() < maximumSize) {
                    tmp = new NIEventListenerThreadImpl(usedThreads.size());
                    tmp.start();
                    usedThreads.add(tmp);
                }
                else{
                    try {
                        wait();
                    }
                    catch (InterruptedException ie) {
                        logger.throwable(ie);
                        logger.error("EventListenerThreadPool interrupted while waiting for a free thread");
                    }
                }

            }
        }

        return tmp;
    }

    /**
     * notify wakes a waiting getFreeThread caller so it finds killed and returns null; every
     * worker, idle or busy, is then told to stop.
     */
    public synchronized void shutdown() {
        killed = true;
        notify();
        Iterator i;
        NIEventListenerThreadImpl tmpThread;

        i = freeThreads.iterator();
        while (i.hasNext()) {
            tmpThread = (NIEventListenerThreadImpl) i.next();
            tmpThread.shutdown();
        }
        i = usedThreads.iterator();
        while (i.hasNext()) {
            tmpThread = (NIEventListenerThreadImpl) i.next();
            tmpThread.shutdown();
        }
    }
}
