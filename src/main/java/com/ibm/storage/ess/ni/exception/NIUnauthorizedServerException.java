package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when the client is not authorized to run a command.
 */
public class NIUnauthorizedServerException extends NIServerException
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>NIUnauthorizedServerException</code> with the code only.
     * @param code the error code.
     */
    public NIUnauthorizedServerException(int code)
    {
        super(code, "NIUnauthorizedServerException");
    }

    /**
     * Constructs a <code>NIUnauthorizedServerException</code> with a reason and a message.
     * @param code the error code.
     * @param reasonCode the reason the command was refused.
     * @param message additional information.
     */
    public NIUnauthorizedServerException(int code, int reasonCode, String message)
    {
        super(code, "NIUnauthorizedServerException Reason Code: " + reasonCode + "\nAdditional Info: " + message);
    }

}
