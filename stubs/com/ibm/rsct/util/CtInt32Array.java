// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

import java.util.Arrays;

/**
 * RMC data type CtInt32Array (type code 13); its elements are CtInt32 values.
 */
public class CtInt32Array extends CtDataType
{
    private final CtInt32[] data;

    public CtInt32Array(CtInt32[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 13;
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
