// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

import java.util.Arrays;

/**
 * RMC data type CtInt64Array (type code 15); its elements are CtInt64 values.
 */
public class CtInt64Array extends CtDataType
{
    private final CtInt64[] data;

    public CtInt64Array(CtInt64[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 15;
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
