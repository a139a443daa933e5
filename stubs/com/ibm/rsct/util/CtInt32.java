// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC data type Int32 (type code 2).
 */
public class CtInt32 extends CtDataType
{
    private final int data;

    public CtInt32(int data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 2;
    }

    public int getData()
    {
        return data;
    }

    public String toString()
    {
        return String.valueOf(data);
    }
}
