// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CuErrorData;

/**
 * Base of the RMC responses: a response either succeeded or carries an error.
 */
public class McResponse
{
    private CuErrorData error = null;

    public McResponse()
    {
    }

    void setError(int errorId, String message)
    {
        error = new CuErrorData(errorId, message);
    }

    public boolean hasError()
    {
        return error != null;
    }

    /**
     * @return the error, or null for a response without error
     */
    public CuErrorData getError()
    {
        return error;
    }

    public String getErrorMessage()
    {
        return error == null ? null : error.getErrorMessage();
    }
}
