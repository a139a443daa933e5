package com.ibm.storage.ess.ni.agent.common.rmcutil;

import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.util.CuException;

/**
 * One RMC session. It is opened when its handle is first asked for, and marked closed when RMC
 * reports the session lost, so that the next call opens it again.
 */
public class NIMcSession
{
    /**
     * The host of the session; null is the local RMC daemon.
     */
    private final String host;

    /**
     * The RMC session options.
     */
    private final int options;

    private long sessionHandle = 0;

    private boolean open = false;

    public NIMcSession(String host, int options)
    {
        this.host = host;
        this.options = options;
    }

    public synchronized boolean isOpen()
    {
        return open;
    }

    public synchronized void setOpen(boolean open)
    {
        this.open = open;
    }

    /**
     * The handle of the open session. A closed session is opened first.
     */
    public synchronized long getSessionHandle() throws CuException
    {
        if (!open)
        {
            McSession session = new McSession(host, options, null, null);
            sessionHandle = session.getHandle();
            open = true;
        }
        return sessionHandle;
    }

    /**
     * The handle of the last session opened, without opening one.
     */
    public synchronized long getSavedSessionHandle()
    {
        return sessionHandle;
    }
}
