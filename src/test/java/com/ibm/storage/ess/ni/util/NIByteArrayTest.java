/*
 * Exercises NIByteArray, a view over a caller's byte array, for reading and writing numbers, bits,
 * hex and text. It also checks the ten-byte EBCDIC sequence field from NISequenceNumberParser and
 * the port mask index from NIPortMaskBitIndexConverter. Reads are big-endian until
 * setBigEndian(false), and writes land in the wrapped array itself.
 */
package com.ibm.storage.ess.ni.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Reading event data and building channel program orders with NIByteArray, and the sequence
 * number field and port mask index that go with them.
 */
class NIByteArrayTest
{
    @Test
    void readsNumbersInEitherByteOrder()
    {
        // Bytes 0-3 hold 258 big-endian and bytes 4-5 hold 0xFFFE; all later bytes are zero except
        // the last, which is 1.
        byte[] data = {0x00, 0x00, 0x01, 0x02, (byte) 0xFF, (byte) 0xFE, 0, 0, 0, 0, 0, 1};
        NIByteArray a = new NIByteArray(data);
        assertEquals(258, a.extractInt(0));
        assertEquals((short) 0xFFFE, a.extractShort(4));
        // The short is signed, so 0xFFFE reads as -2.
        assertEquals(-2, a.extractShort(4));
        // Bytes 4-11 give 0xFFFE000000000001; the unsigned shift by 16 leaves 0xFFFE00000000.
        assertEquals(0xFFFE00000000L, a.extractLong(4) >>> 16);
        // The same byte read unsigned: 0xFE is 254, not -2.
        assertEquals(254, a.getByteAsInt(5));
        a.setBigEndian(false);
        // Little-endian, the bytes 00 00 01 02 read as 0x02010000.
        assertEquals(0x02010000, a.extractInt(0));
        assertEquals((short) 0xFEFF, a.extractShort(4));
        assertFalse(a.extractBooleanZeroFalse(6));
        // Byte 11 is the only nonzero byte from 8 on, so a true result means the field spans at
        // least four bytes.
        assertTrue(a.extractBooleanZeroFalse(8));
    }

    @Test
    void writesIntoTheGivenArray()
    {
        byte[] ccw = new byte[20];
        NIByteArray a = new NIByteArray(ccw);
        a.writeByte(1, (byte) 0x80);
        // The OR keeps the earlier bit: 0x80 | 0x08 = 0x88.
        a.orEquals(1, (byte) 0x08);
        a.storeNumber(4, 2, 0x1234);
        a.storeNumber(6, 4, 0x89ABCDEFL);
        assertEquals((byte) 0x88, ccw[1]);
        // Two hex digits per byte, so the first 20 characters are bytes 0-9.
        assertEquals("00880000123489ABCDEF", NIByteArray.toHexString(ccw).substring(0, 20));
        assertEquals(0x1234, a.extractShort(4));
        // bit 0 is the most significant bit of the byte
        assertTrue(a.bitIsSet(1, 0));
        // 0x88 is 10001000, so bits 0 and 4 are set and bit 7 is clear.
        assertTrue(a.bitIsSet(1, 4));
        assertFalse(a.bitIsSet(1, 7));
        // An odd-length string gets a leading zero: "ABC" becomes 0x0A 0xBC.
        assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, NIByteArray.hexToByteArray("ABC"));
    }

    @Test
    void textFieldsStopAtZeroAndSequenceIsRightAlignedEbcdic()
    {
        NIByteArray a = new NIByteArray("IBM.1750\0xx".getBytes());
        // Reading stops at the zero byte, which drops "xx"; a shorter length cuts the text
        // instead.
        assertEquals("IBM.1750", a.extractString(0, 11));
        assertEquals("IBM", a.extractString(0, 3));

        String field = NISequenceNumberParser.createSequenceNumber("AB121", "2107", "75");
        // Plant and sequence are right-aligned in ten characters and zero-filled on the left.
        assertEquals("00075AB121", field);
        // When the plant is "Unknown", only the sequence goes into the field.
        assertEquals("0000012345", NISequenceNumberParser.createSequenceNumber("12345", "2105", "Unknown"));
        byte[] order = new byte[14];
        new NIByteArray(order).storeSequenceNumber(4, "AB121");
        StringBuffer last5 = new StringBuffer();
        for (int i = 9; i < 14; i++)
        {
            last5.append((char) NIAsciiEbcdicConverter.convertToASCII(order[i]));
        }
        // the device reads the last 5 of the 10 bytes as the sequence
        assertEquals("AB121", last5.toString());
        // The first of the ten bytes comes from the left zero fill, and 0xF0 is EBCDIC '0'.
        assertEquals((byte) 0xF0, order[4]);
    }

    @Test
    void portMaskBitIndexFollowsEnclosureAdapterPort()
    {
        assertEquals(0, NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", 0x0000));
        assertEquals(7, NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", 0x0013));
        // The three nibbles are enclosure, adapter and port; an enclosure spans 24 bits and an
        // adapter 4, so 0x0122 gives 1*24 + 2*4 + 2.
        assertEquals(24 + 8 + 2, NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", 0x0122));
        // 15*24 + 5*4 + 3 = 383.
        assertEquals(383, NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", 0x0F53));
        // Adapter 6 would start past an enclosure's 24 bits (six adapters of four), so the result
        // is -1.
        assertEquals(-1, NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", 0x0060));
    }
}
