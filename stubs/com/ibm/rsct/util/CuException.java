// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * Raised by an RMC call that fails as a whole. Error ids 3 and 5 mean the session is not open.
 */
public class CuException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final CuErrorData errorData;

    public CuException(int errorId, String message)
    {
        super(message);
        errorData = new CuErrorData(errorId, message);
    }

    public int getErrorId()
    {
        return errorData.getErrorId();
    }

    public CuErrorData getErrorData()
    {
        return errorData;
    }
}
