// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtRsrcHandle;

/**
 * The handles of the resources a select string matched.
 */
public class McEnumResourcesRsp extends McResponse
{
    private final CtRsrcHandle[] resourceHandles;

    McEnumResourcesRsp(CtRsrcHandle[] resourceHandles)
    {
        this.resourceHandles = resourceHandles;
    }

    /**
     * @return the handles, or null when no resource matched
     */
    public CtRsrcHandle[] getResourceHandles()
    {
        return resourceHandles;
    }
}
