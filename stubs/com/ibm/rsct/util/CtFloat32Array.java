// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

import java.util.Arrays;

/**
 * RMC data type CtFloat32Array (type code 17); its elements are CtFloat32 values.
 */
public class CtFloat32Array extends CtDataType
{
    private final CtFloat32[] data;

    public CtFloat32Array(CtFloat32[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 17;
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
