package com.ibm.storage.ess.ni.agent.common.rmcutil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the outcome of each RMC call made through NIMcApiAdapter. The adapter reserves a handle,
 * then sets either a result (the RMC responses) or an NI error code on it; the caller reads the
 * outcome with the handle and releases it.
 */
public class NIResultReceiver
{
    /**
     * The one instance.
     */
    private static final NIResultReceiver resultReceiver = new NIResultReceiver();

    /**
     * The outcome of one reserved handle: a result or an error code.
     */
    private static class Entry
    {
        Object result = null;
        long error = 0;
        boolean errorSet = false;
    }

    private final Map<Long, Entry> entries = new HashMap<Long, Entry>();

    private long nextHandle = 1;

    private NIResultReceiver()
    {
    }

    public static NIResultReceiver getResultReceiver()
    {
        return resultReceiver;
    }

    /**
     * Reserves a new handle, with neither result nor error set.
     */
    public synchronized long reserveHandle()
    {
        long handle = nextHandle++;
        entries.put(handle, new Entry());
        return handle;
    }

    public synchronized void setResult(long handle, Object result)
    {
        Entry entry = entries.get(handle);
        if (entry != null)
        {
            entry.result = result;
        }
    }

    public synchronized void setError(long handle, long code)
    {
        Entry entry = entries.get(handle);
        if (entry != null)
        {
            entry.error = code;
            entry.errorSet = true;
        }
    }

    /**
     * True when an error code was set on the handle.
     */
    public synchronized boolean hasError(long handle)
    {
        Entry entry = entries.get(handle);
        return entry != null && entry.errorSet;
    }

    /**
     * The error code set on the handle, 0 when none.
     */
    public synchronized long getError(long handle)
    {
        Entry entry = entries.get(handle);
        return entry == null ? 0 : entry.error;
    }

    /**
     * The result set on the handle, null when none.
     */
    public synchronized Object getResult(long handle)
    {
        Entry entry = entries.get(handle);
        return entry == null ? null : entry.result;
    }

    public synchronized void releaseHandle(long handle)
    {
        entries.remove(handle);
    }
}
