// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtRsrcHandle;

/**
 * The answer to a resource definition: the handle of the new resource.
 */
public class McDefRsrcRsp extends McResponse
{
    private final CtRsrcHandle resourceHandle;

    McDefRsrcRsp(CtRsrcHandle resourceHandle)
    {
        this.resourceHandle = resourceHandle;
    }

    public CtRsrcHandle getResourceHandle()
    {
        return resourceHandle;
    }
}
