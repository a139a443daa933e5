package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when a parameter passed to the server is not valid.
 */
public class NIParameterInvalidServerException extends NIServerException
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>NIParameterInvalidServerException</code> for the invalid parameter.
     * @param code the error code.
     * @param parameter the parameter that is not valid (may be null).
     */
    public NIParameterInvalidServerException(int code, Object parameter)
    {
        super(code, "Invalid parameter: " + parameter);
    }

    /**
     * Constructs a <code>NIParameterInvalidServerException</code> for the invalid parameter with a
     * message.
     * @param code the error code.
     * @param parameter the parameter that is not valid (may be null).
     * @param message additional information.
     */
    public NIParameterInvalidServerException(int code, Object parameter, String message)
    {
        super(code, "Invalid parameter: " + parameter + "\nAdditional Info: " + message);
    }
}
