// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

import java.util.Arrays;

/**
 * RMC data type CtUint32Array (type code 14); its elements are CtUint32 values.
 */
public class CtUint32Array extends CtDataType
{
    private final CtUint32[] data;

    public CtUint32Array(CtUint32[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 14;
    }

    public CtDataType[] getData()
    {
        return data;
    }

    public String toString()
    {
        return Arrays.toString(data);
    }
}
