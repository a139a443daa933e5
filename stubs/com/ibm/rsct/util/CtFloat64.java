// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC data type Float64 (type code 7).
 */
public class CtFloat64 extends CtDataType
{
    private final double data;

    public CtFloat64(double data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 7;
    }

    public double getData()
    {
        return data;
    }

    public String toString()
    {
        return String.valueOf(data);
    }
}
