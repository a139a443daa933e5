// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC data type Binary (type code 9). toString() gives the bytes as hex digits.
 */
public class CtBinary extends CtDataType
{
    private final byte[] data;

    public CtBinary(byte[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 9;
    }

    public byte[] getData()
    {
        return data;
    }

    public String toString()
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < data.length; i++)
        {
            text.append(String.format("%02X", data[i] & 0xff));
        }
        return text.toString();
    }
}
