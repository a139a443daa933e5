// Stand-in: replaces the McSession class of RSCT RMC (a host product that cannot be had here).
// A session of the in-memory RMC model of com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.rmc;

import com.ibm.rsct.rmcjni.McModel;
import com.ibm.rsct.util.CuException;

/**
 * A session with RMC; its handle is passed to the McApi calls.
 */
public class McSession
{
    private final long handle;

    /**
     * Opens a session with the local RMC.
     * 
     * @param host not used (always the local model)
     * @param options not used
     * @param a not used
     * @param b not used
     */
    public McSession(String host, int options, Object a, Object b) throws CuException
    {
        handle = McModel.openSession();
    }

    public long getHandle()
    {
        return handle;
    }
}
