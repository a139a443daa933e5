package com.ibm.storage.ess.ni.agent.sfiserver.utility;

/**
 * Byte array helpers for the channel commands and device responses: big-endian numbers and hex
 * dumps for the log.
 */
public class NIByteArrayServices
{
    private NIByteArrayServices()
    {
    }

    /**
     * Stores the low length bytes of the value, big-endian, at the offset.
     */
    public static void storeNumberIntoCCW(byte[] ccw, int offset, int length, long value)
    {
        for (int i = length - 1; i >= 0; i--)
        {
            ccw[offset + i] = (byte)value;
            value >>>= 8;
        }
    }

    /**
     * The big-endian value of length bytes at the offset.
     */
    public static long getLongValueFromByteArray(byte[] bytes, int offset, int length)
    {
        long value = 0;
        for (int i = 0; i < length; i++)
        {
            value = (value << 8) | (0xFF & bytes[offset + i]);
        }
        return value;
    }

    public static String getHexString(byte[] bytes)
    {
        return getHexString(bytes, bytes == null ? 0 : bytes.length);
    }

    public static String getHexString(byte[] bytes, int length)
    {
        return getHexString(bytes, length, "");
    }

    /**
     * The first length bytes in hex, 16 bytes a line, each line led by the label and the offset.
     */
    public static String getHexString(byte[] bytes, int length, String label)
    {
        StringBuffer buf = new StringBuffer();
        if (bytes == null)
        {
            return buf.toString();
        }
        length = Math.min(length, bytes.length);
        for (int i = 0; i < length; i++)
        {
            if (i % 16 == 0)
            {
                if (i > 0)
                {
                    buf.append("\n");
                }
                buf.append(label).append(" ").append(hex(i, 4)).append(": ");
            }
            buf.append(hex(0xFF & bytes[i], 2));
            if (i % 4 == 3)
            {
                buf.append(" ");
            }
        }
        return buf.toString();
    }

    /**
     * The bytes in hex with a dash between bytes, e.g. "01-A0".
     */
    public static String getDashedHexString(byte[] bytes)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; bytes != null && i < bytes.length; i++)
        {
            if (i > 0)
            {
                buf.append("-");
            }
            buf.append(hex(0xFF & bytes[i], 2));
        }
        return buf.toString();
    }

    private static String hex(int value, int digits)
    {
        String s = Integer.toHexString(value).toUpperCase();
        while (s.length() < digits)
        {
            s = "0" + s;
        }
        return s;
    }
}
