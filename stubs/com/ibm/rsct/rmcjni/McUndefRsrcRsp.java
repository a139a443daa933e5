// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

/**
 * The answer to removing a resource.
 */
public class McUndefRsrcRsp extends McResponse
{
    public McUndefRsrcRsp()
    {
    }
}
