package com.ibm.storage.ess.ni.util;

/**
 * Thrown by NICircularObjectBuffer.write when the buffer is full and does not block writers. It is an
 * IOException because the router output streams that write into such buffers report it as one.
 */
public class NICircularBufferOverflowException extends java.io.IOException
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    public NICircularBufferOverflowException(String message)
    {
        super(message);
    }
}
