package com.ibm.storage.ess.ni.util;

/**
 * Reads and writes numbers, strings and bits at byte offsets of a byte array. The array is not
 * copied: writes go straight into the array given to the constructor or to setByteArray.
 * <p>
 * Numbers are big-endian (the order of the device data and of channel programs) unless
 * setBigEndian(false) is called. Bits are numbered from the most significant: bit 0 is 0x80.
 */
public class NIByteArray
{
    private byte[] bytes;
    private boolean bigEndian = true;

    public NIByteArray()
    {
        this(null);
    }

    public NIByteArray(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public void setByteArray(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public byte[] getByteArray()
    {
        return bytes;
    }

    public void setBigEndian(boolean bigEndian)
    {
        this.bigEndian = bigEndian;
    }

    /**
     * Reads an unsigned number of length bytes (at most 8) at offset.
     */
    private long extract(int offset, int length)
    {
        long value = 0;
        for (int i = 0; i < length; i++)
        {
            int index = bigEndian ? offset + i : offset + length - 1 - i;
            value = (value << 8) | (bytes[index] & 0xFF);
        }
        return value;
    }

    public byte extractByte(int offset)
    {
        return bytes[offset];
    }

    public int getByteAsInt(int offset)
    {
        return bytes[offset] & 0xFF;
    }

    public short extractShort(int offset)
    {
        return (short) extract(offset, 2);
    }

    public int extractInt(int offset)
    {
        return (int) extract(offset, 4);
    }

    public long extractLong(int offset)
    {
        return extract(offset, 8);
    }

    /**
     * Reads at most length bytes as text (platform charset), stopping at the first zero byte.
     */
    public String extractString(int offset, int length)
    {
        int strLen = 0;
        while (strLen < length && bytes[offset + strLen] != 0)
        {
            strLen++;
        }
        return new String(bytes, offset, strLen);
    }

    /**
     * @return false if the 4 bytes at offset are all zero, true otherwise.
     */
    public boolean extractBooleanZeroFalse(int offset)
    {
        return (bytes[offset] | bytes[offset + 1] | bytes[offset + 2] | bytes[offset + 3]) != 0;
    }

    /**
     * @param offset the byte.
     * @param bit the bit in the byte, 0 (0x80) to 7 (0x01).
     */
    public boolean bitIsSet(int offset, int bit)
    {
        return (bytes[offset] & (0x80 >> bit)) != 0;
    }

    public void writeByte(int offset, byte value)
    {
        bytes[offset] = value;
    }

    /**
     * ORs the value into the byte at offset.
     */
    public void orEquals(int offset, byte value)
    {
        bytes[offset] |= value;
    }

    /**
     * Writes the low length bytes (at most 8) of value at offset.
     */
    public void storeNumber(int offset, int length, long value)
    {
        for (int i = 0; i < length; i++)
        {
            int index = bigEndian ? offset + length - 1 - i : offset + i;
            bytes[index] = (byte) (value >>> (8 * i));
        }
    }

    public void storeNumber(int offset, int length, int value)
    {
        storeNumber(offset, length, (long) value);
    }

    /**
     * Writes the 10-byte sequence number field at offset in EBCDIC: the sequence right-aligned,
     * filled with EBCDIC zeros in front (longer sequences keep their last 10 characters).
     */
    public void storeSequenceNumber(int offset, String sequence)
    {
        int length = NISequenceNumberParser.FIELD_LENGTH;
        String seq = (sequence == null) ? "" : sequence;
        if (seq.length() > length)
        {
            seq = seq.substring(seq.length() - length);
        }
        int pad = length - seq.length();
        for (int i = 0; i < length; i++)
        {
            byte ascii = (i < pad) ? (byte) '0' : (byte) seq.charAt(i - pad);
            bytes[offset + i] = NIAsciiEbcdicConverter.convertToEBCDIC(ascii);
        }
    }

    /**
     * Turns hex text, two digits a byte, into bytes; an odd digit count gets a leading 0.
     */
    public static byte[] hexToByteArray(String hex)
    {
        String text = (hex.length() % 2 == 1) ? "0" + hex : hex;
        byte[] result = new byte[text.length() / 2];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * @return the bytes as upper-case hex text, two digits a byte.
     */
    public static String toHexString(byte[] data)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++)
        {
            sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(data[i] & 0xF, 16)));
        }
        return sb.toString();
    }
}
