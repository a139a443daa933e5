// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CuErrorData;

/**
 * An attribute that could not be set, with its error.
 */
public class McErrorAttr
{
    private final String attributeName;

    private final CuErrorData error;

    McErrorAttr(String attributeName, int errorId, String message)
    {
        this.attributeName = attributeName;
        this.error = new CuErrorData(errorId, message);
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public CuErrorData getError()
    {
        return error;
    }
}
