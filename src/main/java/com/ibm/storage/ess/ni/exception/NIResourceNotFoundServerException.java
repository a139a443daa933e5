package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when a resource named in a command is not found.
 */
public class NIResourceNotFoundServerException extends NIServerException
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>NIResourceNotFoundServerException</code> with the code and the detail message.
     * @param code the error code.
     * @param message the detail message.
     */
    public NIResourceNotFoundServerException(int code, String message)
    {
        super(code, message);
    }
}
