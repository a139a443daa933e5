// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC data type Uint64 (type code 5).
 */
public class CtUint64 extends CtDataType
{
    private final java.math.BigInteger data;

    public CtUint64(java.math.BigInteger data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 5;
    }

    public java.math.BigInteger getData()
    {
        return data;
    }

    public long getJniData()
    {
        return data.longValue();
    }

    public String toString()
    {
        return String.valueOf(data);
    }
}
