// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC data type Int64 (type code 4).
 */
public class CtInt64 extends CtDataType
{
    private final long data;

    public CtInt64(long data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 4;
    }

    public long getData()
    {
        return data;
    }

    public String toString()
    {
        return String.valueOf(data);
    }
}
