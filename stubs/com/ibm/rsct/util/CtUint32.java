// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC data type Uint32 (type code 3).
 */
public class CtUint32 extends CtDataType
{
    private final Long data;

    public CtUint32(Long data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 3;
    }

    public Long getData()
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
