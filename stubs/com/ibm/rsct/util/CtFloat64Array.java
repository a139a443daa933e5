// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

import java.util.Arrays;

/**
 * RMC data type CtFloat64Array (type code 18); its elements are CtFloat64 values.
 */
public class CtFloat64Array extends CtDataType
{
    private final CtFloat64[] data;

    public CtFloat64Array(CtFloat64[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 18;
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
