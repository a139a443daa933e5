package com.ibm.storage.ess.ni.util;

/**
 * Thrown by NIQueue.enqueue when the queue is full or is still being reduced after it was full.
 */
public class NIQueueFullException extends Exception
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    public NIQueueFullException()
    {
        super("queue full");
    }
}
