// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC data type Float32 (type code 6).
 */
public class CtFloat32 extends CtDataType
{
    private final float data;

    public CtFloat32(float data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 6;
    }

    public float getData()
    {
        return data;
    }

    public String toString()
    {
        return String.valueOf(data);
    }
}
