package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when a command, method or option is not supported by the
 * server, the storage model or the configuration.
 */
public class NIUnsupportedException extends NIServerException
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /** The code all unsupported exceptions carry. */
    private static final int CODE = 1;

    /**
     * Constructs a <code>NIUnsupportedException</code> with no detail message.
     */
    public NIUnsupportedException()
    {
        super(CODE);
    }

    /**
     * Constructs a <code>NIUnsupportedException</code> with the detail message.
     * @param message the detail message.
     */
    public NIUnsupportedException(String message)
    {
        super(CODE, message);
    }
}
