package com.ibm.storage.ess.ni.exception;

/**
 * The base of the exceptions a server reports to its clients. It carries a code (0, 1, 2, ...
 * as given by the thrower) together with the detail message.
 */
public class NIServerException extends Exception
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /** The code given by the thrower. */
    private int code;

    /**
     * Constructs a <code>NIServerException</code> with the code and no detail message.
     * @param code the error code.
     */
    public NIServerException(int code)
    {
        super();
        this.code = code;
    }

    /**
     * Constructs a <code>NIServerException</code> with the code and the detail message.
     * @param code the error code.
     * @param message the detail message.
     */
    public NIServerException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    /**
     * Gets the code given when the exception was made.
     * @return the code.
     */
    public int getCode()
    {
        return code;
    }
}
