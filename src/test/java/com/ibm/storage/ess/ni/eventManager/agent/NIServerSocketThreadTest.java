/*
 * Starts one agent socket thread for the whole class and writes event records to it as four
 * big-endian ints: a leading 124439, the event class, the action and the payload length, followed
 * by the payload. The tests check that the factory turns a record into the right event on the
 * shared processor's queue, and that a length too large for the buffer produces an event-lost
 * event instead. Both tests read from the same static processor, so each one expects exactly its
 * own event to be next on the queue.
 */
package com.ibm.storage.ess.ni.eventManager.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.event.NIEventLostEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIAsyncPPRCEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactoryBuilder;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Event records written to the event agent's socket, as the EAI library writes them.
 */
class NIServerSocketThreadTest {

    /**
     * Read back from the thread class rather than taken from the property, because the port is
     * fixed when that class is loaded.
     */
    static int port;

    /**
     * Shared by both tests; events from every connection land on its one queue.
     */
    static NIEventProcessor processor;

    @BeforeAll
    static void startAgentSocket() throws Exception {
        // Has effect only if nothing in this JVM has loaded NIServerSocketThread yet; reading the
        // field back below keeps the tests right either way.
        System.setProperty("com.ibm.storage.ess.ni.eventManager.agent.port", "17701");
        // the port is fixed when the class is first loaded
        Field portField = NIServerSocketThread.class.getDeclaredField("PORT_ADDRESS");
        portField.setAccessible(true);
        // getInt(null) reads the static field.
        port = portField.getInt(null);
        processor = new NIMegaMouthEventProcessorImpl();
        NIServerSocketThread thread = new NIServerSocketThread(NIEventFactoryBuilder.create(), processor);
        // A daemon thread does not keep the JVM alive after the tests end.
        thread.setDaemon(true);
        thread.start();
    }

    /** An async PPRC record: ESS at 8, session 30/31, SNMP event type at 32, state at 38. */
    static byte[] asyncPPRCRecord(int snmpEvent) {
        // The session bytes 1 and 5 are what getSessionType and getSessionNumber return in the
        // test below.
        byte[] d = new byte[80];
        byte[] ess = "2107-921*1301651".getBytes();
        System.arraycopy(ess, 0, d, 8, ess.length);
        d[30] = 1;
        d[31] = 5;
        d[32] = (byte) (snmpEvent >> 24);
        d[33] = (byte) (snmpEvent >> 16);
        d[34] = (byte) (snmpEvent >> 8);
        d[35] = (byte) snmpEvent;
        d[38] = 10;
        return d;
    }

    /**
     * Retries because the agent thread may not be listening yet: attempts 0 to 51 fail over about
     * 5.1 s of 100 ms sleeps, and the 52nd failure is rethrown.
     */
    static DataOutputStream connect() throws Exception {
        for (int i = 0;; i++) {
            try {
                Socket s = new Socket("127.0.0.1", port);
                // Closing the returned stream also closes this socket.
                return new DataOutputStream(s.getOutputStream());
            } catch (IOException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    static NIEventImpl nextQueued() {
        // Runs the dequeue in another thread, so a dequeue that does not return within 5 s fails
        // the test instead of hanging it.
        return assertTimeoutPreemptively(Duration.ofSeconds(5), () -> processor.getEventQueue().dequeueEvent());
    }

    @Test
    void recordOnSocketIsBuiltByFactoryAndQueued() throws Exception {
        DataOutputStream out = connect();
        byte[] rec = asyncPPRCRecord(210);
        out.writeInt(124439);
        // class 37, action 3: factory ID 151, the async PPRC holder
        out.writeInt(37);
        out.writeInt(3);
        // The length must equal the bytes written next, or the agent reads the frame wrongly.
        out.writeInt(rec.length);
        out.write(rec);
        out.flush();

        NIEventImpl event = nextQueued();
        assertEquals(NIAsyncPPRCEventImpl.class, event.getClass());
        NIAsyncPPRCEventImpl async = (NIAsyncPPRCEventImpl) event;
        // 210 comes from bytes 32 to 35 of the record, the state 10 from byte 38, and the same 210
        // appears as the SNMP trap code.
        assertEquals(210, async.getEventType());
        assertEquals(10, async.getAsyncPPRCState());
        assertEquals(1, async.getSessionID().getSessionType());
        assertEquals(5, async.getSessionID().getSessionNumber());
        assertEquals(210, ((NISnmpTrap) async.getSnmpTraps().get(0)).getTrapCode());
        out.close();
    }

    @Test
    void recordTooLargeForBufferGivesEventLost() throws Exception {
        DataOutputStream out = connect();
        out.writeInt(124439);
        out.writeInt(37);
        out.writeInt(3);
        // 16385 is one more than 16384, and no payload follows; the lost-event with reason 5 is
        // queued from the header alone.
        out.writeInt(16385);
        out.flush();

        NIEventImpl event = nextQueued();
        assertTrue(event instanceof NIEventLostEventImpl);
        assertEquals(5, ((NIEventLostEventImpl) event).getReason());
        out.close();
    }
}
