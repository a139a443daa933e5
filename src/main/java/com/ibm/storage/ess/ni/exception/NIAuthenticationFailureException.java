package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when a client fails to authenticate with the server. The code
 * tells why.
 */
public class NIAuthenticationFailureException extends Exception
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /** The authentication failure code. */
    private int code;

    /**
     * Constructs a <code>NIAuthenticationFailureException</code> with the failure code.
     * @param code the failure code.
     */
    public NIAuthenticationFailureException(int code)
    {
        super("NIAuthenticationFailureException code: " + code);
        this.code = code;
    }

    /**
     * Constructs a <code>NIAuthenticationFailureException</code> with the failure code and a message.
     * @param code the failure code.
     * @param message the detail message.
     */
    public NIAuthenticationFailureException(int code, String message)
    {
        super("NIAuthenticationFailureException code: " + code + "\nAdditional Info: " + message);
        this.code = code;
    }

    /**
     * Gets the failure code.
     * @return the code.
     */
    public int getCode()
    {
        return code;
    }
}
