// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtRsrcHandle;

/**
 * The attributes of one resource, answered by a query.
 */
public class McQueryRsp extends McResponse
{
    private final CtRsrcHandle resourceHandle;

    private final McAttribute[] attributes;

    McQueryRsp(CtRsrcHandle resourceHandle, McAttribute[] attributes)
    {
        this.resourceHandle = resourceHandle;
        this.attributes = attributes;
    }

    public McAttribute[] getAttributes()
    {
        return attributes;
    }

    public CtRsrcHandle getResourceHandle()
    {
        return resourceHandle;
    }
}
