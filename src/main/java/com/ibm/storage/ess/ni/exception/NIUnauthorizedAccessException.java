package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when a command is sent that the client is not authorized for.
 */
public class NIUnauthorizedAccessException extends Exception
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>NIUnauthorizedAccessException</code> with the detail message.
     * @param message the detail message.
     */
    public NIUnauthorizedAccessException(String message)
    {
        super(message);
    }
}
