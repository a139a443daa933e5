// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

import java.util.Arrays;

/**
 * RMC data type CtUint64Array (type code 16); its elements are CtUint64 values.
 */
public class CtUint64Array extends CtDataType
{
    private final CtUint64[] data;

    public CtUint64Array(CtUint64[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 16;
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
