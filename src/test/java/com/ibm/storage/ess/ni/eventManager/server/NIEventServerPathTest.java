/*
 * Runs the server side of event delivery in one JVM. Events put on an NIEventQueue are taken by
 * the process thread, checked against the registration table, and handed by the sender, together
 * with the list of subscribed client tokens, to a distributer lambda. That lambda records the list
 * and passes the event to the client's executor, which reaches listeners through the distributor.
 * Other tests cover how registrations match events by class hierarchy and how unregistering works,
 * and check that a listener throwing an exception without a stack trace does not stop later
 * deliveries. Threads each test starts are shut down in its finally block.
 */
package com.ibm.storage.ess.ni.eventManager.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCEventListener;
import com.ibm.storage.ess.ni.client.extensions.services.event.NIEventDistributor;
import com.ibm.storage.ess.ni.client.extensions.services.event.NIEventExecutor;
import com.ibm.storage.ess.ni.client.extensions.services.event.NIEventServiceImpl;
import com.ibm.storage.ess.ni.communication.extensions.client.NICommunicationClient;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIAsyncPPRCFatalEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIFlashCopyEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIPPRCPairCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIPPRCPairEventImpl;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;

import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The event server's part of event distribution and the client's subscription. The message
 * router hop and the client connection run in the server's end-to-end job; here the server
 * hands events straight to the client's event executor.
 */
class NIEventServerPathTest {

    /**
     * Collects delivered events so the test thread can wait for them with a timeout; add throws if
     * more than 10 events arrive.
     */
    static class AsyncListener implements NIAsyncPPRCEventListener {
        final BlockingQueue<NIEvent> received = new ArrayBlockingQueue<NIEvent>(10);

        public void process(NIEvent event) {
            received.add(event);
        }
    }

    @Test
    void queuedEventReachesListenerSubscribedThroughEventService() throws Exception {
        NIEventRegistrationTable table = new NIEventRegistrationTable();
        NIEventQueue queue = new NIEventQueue();
        NIEventDistributor distributor = new NIEventDistributor();
        NIEventExecutor executor = new NIEventExecutor(distributor);
        // Receives the client list for each event the sender passes on, so the test can check who
        // each event was addressed to.
        BlockingQueue<Vector> clientLists = new ArrayBlockingQueue<Vector>(10);
        // stands in for NIEventReceiver -> NICommunicationServer -> the client's event channel
        NIDistributer toClient = (event, clients) -> {
            clientLists.add(clients);
            // Hands the event straight to the client-side executor, which delivers it to listeners
            // through the distributor.
            executor.execute(event);
        };
        NIEventManagerProcessThread processThread =
            new NIEventManagerProcessThread(table, queue, new NIReefEventSenderImpl(toClient));
        processThread.start();
        NIClientConnectionToken token = new NIClientConnectionToken(7);
        // Subscribing through the service calls this, which writes the token and the event
        // prototypes straight into the table.
        NIEventServer server = (t, events) -> table.update(t, events);
        // Built with null and no communication clients; the NIEventServer passed to addListener is
        // what carries the registration.
        NIEventServiceImpl service = new NIEventServiceImpl(null, distributor, new NICommunicationClient[0], token);
        AsyncListener listener = new AsyncListener();
        try {
            // The subscription must be in the table before anything is enqueued, or the fatal
            // event would find no client.
            assertTrue(service.addListener(1, listener, server));

            // Enqueued first and with no subscriber, so it must be dropped and never reach the
            // distributer.
            queue.enqueueEvent(new NIFlashCopyEventImpl());
            NIAsyncPPRCFatalEventImpl fatal = new NIAsyncPPRCFatalEventImpl();
            queue.enqueueEvent(fatal);

            // assertSame holds because nothing on this path copies the event.
            assertSame(fatal, listener.received.poll(5, TimeUnit.SECONDS));
            Vector clients = clientLists.poll(1, TimeUnit.SECONDS);
            // Exactly one client, token 7, subscribed to this event.
            assertEquals(1, clients.size());
            assertEquals(token, clients.get(0));
            // the FlashCopy event had no subscriber and was not sent
            assertNull(clientLists.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            // Stops both threads even when an assertion fails, so they do not outlive the test.
            processThread.shutDown();
            distributor.shutdown();
        }
    }

    @Test
    void registrationMatchesEventsOfTheSubscribedClassAndItsSubclasses() {
        NIEventRegistrationTable table = new NIEventRegistrationTable();
        NIClientConnectionToken a = new NIClientConnectionToken(1);
        NIClientConnectionToken b = new NIClientConnectionToken(2);
        // a registers the base PPRC pair event; b registers both the created subclass and the
        // base.
        table.update(a, new NIEventImpl[] { new NIPPRCPairEventImpl() });
        table.update(b, new NIEventImpl[] { new NIPPRCPairCreatedEventImpl(), new NIPPRCPairEventImpl() });

        assertTrue(table.hasEvent(NIPPRCPairCreatedEventImpl.class));
        assertFalse(table.hasEvent(NIFlashCopyEventImpl.class));
        // An event class with no subscribers gives null, not an empty list.
        assertNull(table.getClientList(NIFlashCopyEventImpl.class));
        NIClientList created = table.getClientList(NIPPRCPairCreatedEventImpl.class);
        // a matches through the superclass and b directly; b matches twice yet counts once, so the
        // size is 2.
        assertEquals(2, created.size());
        assertTrue(created.contains(a) && created.contains(b));

        // Unregistering removes a token from every entry: the base entry keeps only b.
        table.unregister(a);
        assertEquals(1, table.getClientList(NIPPRCPairEventImpl.class).size());
        table.unregister(b);
        // Once the last subscriber is gone the class has no entry at all.
        assertFalse(table.hasEvent(NIPPRCPairCreatedEventImpl.class));

        // a client of every event registers the base event
        table.update(a, new NIEventImpl[] { new NIEventImpl() });
        // The base class matches every event class, here FlashCopy.
        assertTrue(table.hasEvent(NIFlashCopyEventImpl.class));
    }

    @Test
    void listenerThrowingWithoutStackTraceDoesNotStopLaterEvents() throws Exception {
        NIEventDistributor distributor = new NIEventDistributor();
        BlockingQueue<NIEvent> received = new ArrayBlockingQueue<NIEvent>(20);
        // Records each event first and then throws, so a delivery counts even though the listener
        // fails.
        NIAsyncPPRCEventListener listener = event -> {
            received.add(event);
            RuntimeException e = new RuntimeException("thrown without a stack trace");
            e.setStackTrace(new StackTraceElement[0]); // as the JVM does for hot exceptions
            throw e;
        };
        try {
            distributor.addListener(1, listener, NIAsyncPPRCEventListener.class);
            // Eight events, each of which must arrive within 5 s; had the first exception stopped
            // delivery, the second poll would come back null.
            for (int i = 0; i < 8; i++)
                distributor.enqueue(new NIAsyncPPRCFatalEventImpl());
            for (int i = 0; i < 8; i++)
                assertTrue(received.poll(5, TimeUnit.SECONDS) != null, "event " + i + " delivered");
        } finally {
            distributor.shutdown();
        }
    }
}
