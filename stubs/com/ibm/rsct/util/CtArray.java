// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

import java.util.Arrays;

/**
 * RMC array of strings, binaries, resource handles or structured data (type codes 19 to 22). The
 * elements keep the runtime array type they were given (for example CtString[]).
 */
public class CtArray extends CtDataType
{
    private final CtDataType[] data;

    public CtArray(CtDataType[] data)
    {
        this.data = data;
    }

    public int getType()
    {
        if (data instanceof CtBinary[])
        {
            return 20;
        }
        if (data instanceof CtRsrcHandle[])
        {
            return 21;
        }
        if (data instanceof CtStructuredData[])
        {
            return 22;
        }
        return 19;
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
