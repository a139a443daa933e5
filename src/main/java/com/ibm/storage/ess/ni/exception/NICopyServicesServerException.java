package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when a copy services operation fails on the server.
 */
public class NICopyServicesServerException extends NIServerException
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>NICopyServicesServerException</code> with the code and the detail message.
     * @param code the error code.
     * @param message the detail message.
     */
    public NICopyServicesServerException(int code, String message)
    {
        super(code, message);
    }
}
