/*
 * Checks SNMP output for copy-services events. One test sends an async PPRC event through the
 * event sender to a real snmp4j receiver on a local UDP port, with the domain service and its
 * results replaced by dynamic proxies. The other checks that trap-202 data is gathered per LSS in
 * an accumulation table and handed back one LSS at a time.
 */
package com.ibm.storage.ess.ni.eventManager.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.event.extensions.NIAsyncPPRCEventImpl;
import com.ibm.storage.ess.ni.eventManager.server.NIMegaMouthEventSenderImpl;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP traps of copy services events.
 */
class NISnmpTrapTest {

    /**
     * Builds a proxy of an interface that answers methods by name from alternating name and value
     * pairs, ignoring arguments; any other method, including toString, equals and hashCode, throws
     * UnsupportedOperationException with its name, so an unstubbed call fails loudly.
     */
    @SuppressWarnings("unchecked")
    static <T> T stub(Class<T> type, Object... namesAndValues) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                if (m.getName().equals(namesAndValues[i])) {
                    // The value is returned as given, so a boolean method needs a Boolean and a
                    // wrong type fails at the call.
                    return namesAndValues[i + 1];
                }
            }
            throw new UnsupportedOperationException(m.getName());
        });
    }

    @Test
    void asyncPPRCEventTrapReachesSnmpReceiver() throws Exception {
        BlockingQueue<PDU> received = new ArrayBlockingQueue<PDU>(10);
        // Listens on the same address string the stubbed storage plex returns from
        // getSNMPAddresses.
        Snmp receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/16200")));
        receiver.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
                // snmp4j calls this on its own listening thread; the queue hands the PDU to the
                // test thread.
                received.add(e.getPDU());
            }
        });
        // Must be listening before the trap is sent; a UDP datagram that arrives first is lost.
        receiver.listen();
        try {
            NIStoragePlex plex = stub(NIStoragePlex.class,
                "isSNMPEnabled", Boolean.TRUE, "getSNMPAddresses", new String[] { "127.0.0.1/16200" });
            NIConfigQueryResult result = stub(NIConfigQueryResult.class,
                "isSuccessful", Boolean.TRUE, "getResourceList", Collections.singletonList(plex));
            // updateSNMPManager reaches the plex's SNMP settings through this chain: domain, then
            // query result, then plex.
            NIDomainService domain = stub(NIDomainService.class, "getStoragePlex", result);
            // A distributer that does nothing, since only the SNMP output is checked.
            NIMegaMouthEventSenderImpl sender = new NIMegaMouthEventSenderImpl((event, clients) -> { });
            sender.updateSNMPManager(domain);

            byte[] data = new byte[80];
            byte[] ess = "2107-921*1301651".getBytes();
            System.arraycopy(ess, 0, data, 8, ess.length);
            data[30] = 1;
            data[31] = 5;
            // The low byte of the big-endian event type field at 32 to 35; 213 is negative as a
            // signed byte, so the result checks an unsigned read.
            data[35] = (byte) 213;
            NIAsyncPPRCEventImpl event = new NIAsyncPPRCEventImpl();
            event.setData(data);
            sender.processEvent(event, null);

            PDU pdu = received.poll(5, TimeUnit.SECONDS);
            assertNotNull(pdu);
            assertEquals(PDU.V1TRAP, pdu.getType());
            // The v1 specific-trap number equals the event type.
            assertEquals(213, ((PDUv1) pdu).getSpecificTrap());
            // The first variable binding carries the text of the trap.
            String text = pdu.get(0).getVariable().toString();
            assertTrue(text.contains("Asynchronous PPRC Session Event 213"), text);
            assertTrue(text.contains("2107-921"), text);
            // sent traps are taken off the event
            assertTrue(event.getSnmpTraps().isEmpty());
        } finally {
            receiver.close();
        }
    }

    @Test
    void trap202IsAccumulatedPerLss() throws Exception {
        NITrapAccumulationTable table = new NITrapAccumulationTable();
        // Two traps for LSS 0x12 and one for 0x13 go in.
        NISnmpTrap202 first = new NISnmpTrap202("2107-921*1301651", "2107-921*1301652", 0x12, 0x22, 3, 3, 4);
        table.addTrapData(first);
        table.addTrapData(new NISnmpTrap202("2107-921*1301651", "2107-921*1301652", 0x12, 0x22, 10, 10, 4));
        table.addTrapData(new NISnmpTrap202("2107-921*1301651", "2107-921*1301652", 0x13, 0x23, 0, 0, 4));

        // Set when the first trap for LSS 0x12 was added.
        assertNotNull(table.getTrapStartTime(0x12));
        NISnmpTrap202 trap = table.returnTrap(0x12);
        // The second add for 0x12 was merged into the first object rather than stored as a new
        // trap.
        assertSame(first, trap);
        // returnTrap removes the LSS's entry, so its start time is gone too.
        assertNull(table.getTrapStartTime(0x12));
        // volumes 3 and 10 set bits 0x10 of byte 0 and 0x20 of byte 1
        assertTrue(trap.toString().endsWith("1020" + "0".repeat(60)), trap.toString());
        // After 0x12 is returned only 0x13 is active; List.equals compares elements, so a Vector
        // equals the singleton list.
        assertEquals(Collections.singletonList(Integer.valueOf(0x13)), new Vector(table.getActiveLssList()));
        assertEquals(0x13, table.returnTrap(0x13).getLssNumber());
    }
}
