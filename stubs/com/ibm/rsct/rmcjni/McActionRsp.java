// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtStructuredData;

/**
 * The answer to an action: the structured data it returned.
 */
public class McActionRsp extends McResponse
{
    private final CtStructuredData[] data;

    McActionRsp(CtStructuredData[] data)
    {
        this.data = data;
    }

    public CtStructuredData[] getData()
    {
        return data;
    }
}
