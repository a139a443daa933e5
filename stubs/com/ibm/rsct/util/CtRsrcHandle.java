// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * RMC resource handle (type code 10). Two handles are equal when their texts are equal.
 */
public class CtRsrcHandle extends CtDataType
{
    private final String data;

    public CtRsrcHandle(String data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 10;
    }

    public String getData()
    {
        return data;
    }

    public boolean equals(Object other)
    {
        return other instanceof CtRsrcHandle && data.equals(((CtRsrcHandle) other).data);
    }

    public int hashCode()
    {
        return data.hashCode();
    }

    public String toString()
    {
        return data;
    }
}
