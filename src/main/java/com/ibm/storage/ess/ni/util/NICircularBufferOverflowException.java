package com.ibm.storage.ess.ni.util;

/**
 * Thrown by NICircularObjectBuffer.write when the buffer is full and does not block writers.
 */
public class NICircularBufferOverflowException extends Exception
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    public NICircularBufferOverflowException(String message)
    {
        super(message);
    }
}
