/*
 * Tests that event classes read the raw byte records the storage image sends. Each test builds its
 * byte array by hand at the offsets the parsers read, so these offsets must change whenever the
 * parsing code does. The cases covered are: the SCSI host port class's main method printing the
 * ESS ID it extracts, a bulk copy-services holder splitting fixed-size records into typed
 * sub-events, class and action numbers mapping to factory entries, and a session holder choosing
 * its sub-event from one type byte.
 */
package com.ibm.storage.ess.ni.event.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.results.NIRelationship;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactoryBuilder;
import com.ibm.storage.ess.ni.eventManager.common.NIEventType;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Events built from the data the storage image sends.
 */
class NIEventExtractionTest {

    @Test
    void scsiHostPortMainPrintsTheEssIdItExtracts() {
        // Saves the real stream so the finally block can restore it even if main throws; otherwise
        // later tests would print into this buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on so that everything main prints is in the buffer before it is compared.
        System.setOut(new PrintStream(out, true));
        try {
            NISCSIHostPortEventImpl.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // Compares with NIESSID's own string form rather than a literal, so the test follows
        // however NIESSID prints; trim drops the trailing line break.
        assertEquals(new NIESSID("2107-921*1301651").toString(), out.toString().trim());
    }

    /**
     * Writes one bulk record at offset o: the event code as a big-endian int in bytes 8 to 11, the
     * 16-byte serial at 12 and 44, source LSS and volume at 34 and 35, and at 68 and 69 a target
     * LSS one above the source with the same volume.
     */
    static void putRecord(byte[] d, int o, int code, int lss, int vol) {
        // Big-endian, highest byte first: code 144 becomes 0, 0, 0, 0x90.
        d[o + 8] = (byte) (code >> 24);
        d[o + 9] = (byte) (code >> 16);
        d[o + 10] = (byte) (code >> 8);
        d[o + 11] = (byte) code;
        byte[] serial = "2107-921*1301651".getBytes();
        System.arraycopy(serial, 0, d, o + 12, serial.length);
        System.arraycopy(serial, 0, d, o + 44, serial.length);
        d[o + 34] = (byte) lss;
        d[o + 35] = (byte) vol;
        d[o + 68] = (byte) (lss + 1);
        d[o + 69] = (byte) vol;
    }

    @Test
    void bulkEventGivesOneSubEventPerCopyServicesTypeWithEveryRecord() {
        // header: first record at 16, records of 96 bytes, 3 records
        byte[] d = new byte[16 + 3 * 96];
        // Only the low byte of each header field is set, so each value must fit in one byte.
        d[1] = 16;
        d[3] = 96;
        d[9] = 3;
        // Record offsets are 16 + k × 96: 16, 112 and 208.
        putRecord(d, 16, 144, 0x10, 1);
        putRecord(d, 112, 500, 0x10, 9);
        // Volume 0x82 is negative as a signed byte, so the assertion on 0x82 below checks that the
        // volume byte is read unsigned.
        putRecord(d, 208, 144, 0x10, 0x82);
        NICopyServicesBulkEventHolder holder = new NICopyServicesBulkEventHolder();
        holder.setData(d);

        NIEventImpl[] sub = holder.getSubEvents();
        // Two records carry code 144 and one carries 500; the result is one sub-event holding two
        // relationships, so the code-500 record adds nothing to it.
        assertEquals(1, sub.length);
        NIRelationship[] rels = ((NIPPRCPairCreatedEventImpl) sub[0]).getRelationships();
        assertEquals(2, rels.length);
        assertEquals(1, ((NIVolumeID) rels[0].getResourceIDPair().getSource()).getVolNumber());
        assertEquals(0x82, ((NIVolumeID) rels[1].getResourceIDPair().getSource()).getVolNumber());
        // The target LSS is 0x10 + 1 = 0x11, as putRecord writes at offset 68.
        assertEquals(0x11, ((NIVolumeID) rels[1].getResourceIDPair().getTarget()).getLSS().getLSSNumber());
    }

    @Test
    void eventTypeOfClassAndActionNamesTheFactoryEntry() throws Exception {
        // Here and in the socket test the ID equals class × 4 + action: 21 × 4 + 1 = 85.
        assertEquals("85", new NIEventType(21, 1).getEventTypeID());
        assertEquals(NIVolumeCreatedEventImpl.class,
            NIEventFactoryBuilder.create().createNIEventImplInstance(new NIEventType(21, 1)).getClass());
        assertEquals(NISessionEventHolder.class,
            NIEventFactoryBuilder.create().createNIEventImplInstance(new NIEventType(38, 0)).getClass());
        // Copy-services event codes are recognised by number: 161 counts and 147 does not.
        assertTrue(NICopyServicesEventImpl.isCopyServeicesEvent(161));
        assertFalse(NICopyServicesEventImpl.isCopyServeicesEvent(147));
    }

    @Test
    void sessionHolderChoosesMemberOrStateEvent() {
        // An 80-byte session record holding the ESS serial at 8, the sub-event type at 35, the LSS
        // at 36 and the volume bitmap from 44.
        byte[] d = new byte[80];
        byte[] ess = "2107-921*1301651".getBytes();
        System.arraycopy(ess, 0, d, 8, ess.length);
        // Type 2 selects a member event; the second half of the test sets 1 to get a state event.
        d[35] = 2;
        d[36] = 0x21;
        d[44] = (byte) 0x80;
        NISessionEventHolder holder = new NISessionEventHolder();
        holder.setData(d);
        NISessionMemberEventImpl member = (NISessionMemberEventImpl) holder.getSubEvents()[0];
        assertEquals(0x21, member.getLSSID().getLSSNumber());
        // getBitmap returns bytes, so the expected value is cast to byte, which is -128.
        assertEquals((byte) 0x80, member.getBitmap()[0]);

        d[35] = 1;
        // A new holder is filled from the changed array, so the second check does not depend on
        // the sub-events the first holder already made.
        holder = new NISessionEventHolder();
        holder.setData(d);
        assertEquals(NISessionStateEventImpl.class, holder.getSubEvents()[0].getClass());
    }
}
