// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * The error of an RMC call or response: an error id and its message.
 */
public class CuErrorData
{
    private final int errorId;

    private final String errorMessage;

    public CuErrorData(int errorId, String errorMessage)
    {
        this.errorId = errorId;
        this.errorMessage = errorMessage;
    }

    public int getErrorId()
    {
        return errorId;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
