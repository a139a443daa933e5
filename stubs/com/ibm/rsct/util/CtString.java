// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC data type String (type code 8). The no-argument form holds the empty string.
 */
public class CtString extends CtDataType
{
    private final String data;

    public CtString()
    {
        this("");
    }

    public CtString(String data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 8;
    }

    public String getData()
    {
        return data;
    }

    public String toString()
    {
        return data;
    }
}
