// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

/**
 * The answer to setting attributes of one resource.
 */
public class McSetRsp extends McResponse
{
    private final McErrorAttr[] errorAttributes;

    McSetRsp(McErrorAttr[] errorAttributes)
    {
        this.errorAttributes = errorAttributes;
    }

    /**
     * @return the attributes that could not be set, or null when all were set
     */
    public McErrorAttr[] getErrorAttributes()
    {
        return errorAttributes;
    }
}
