package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when the server does not answer a command in time.
 */
public class NITimeoutServerException extends NIServerException
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>NITimeoutServerException</code> with the code and the detail message.
     * @param code the error code.
     * @param message the detail message.
     */
    public NITimeoutServerException(int code, String message)
    {
        super(code, message);
    }
}
