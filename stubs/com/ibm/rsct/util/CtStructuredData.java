// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

import java.util.Arrays;

/**
 * RMC structured data (type code 11): an ordered list of elements.
 */
public class CtStructuredData extends CtDataType
{
    private final CtDataType[] data;

    public CtStructuredData(CtDataType[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        return 11;
    }

    public int getElementCount()
    {
        return data.length;
    }

    public CtDataType getData(int index)
    {
        return data[index];
    }

    public String toString()
    {
        return Arrays.toString(data);
    }
}
