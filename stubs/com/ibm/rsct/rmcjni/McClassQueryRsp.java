// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

/**
 * The class attributes of a resource class.
 */
public class McClassQueryRsp extends McResponse
{
    private final McAttribute[] attributes;

    McClassQueryRsp(McAttribute[] attributes)
    {
        this.attributes = attributes;
    }

    public McAttribute[] getAttributes()
    {
        return attributes;
    }
}
