package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when the get(), query(), or statemachine.nextEvent() is passed an entity that is unavailable.
 *
 * Users of this class should call throwSubException() after catching this exception to get the
 * most accurate exception type potentially available.  If throwSubException doesn't throw an exception
 * then this is the best exception information available.
 */
public class NIUnknownStorageServerException extends NIUnavailableServerException
{
    /**
     * Constructs a <code>NIServerException</code> with the default
     * error detail message.
     */
    public NIUnknownStorageServerException()
    {
        // The reason code stays REASON_UNKNOWN, so throwSubException() on this instance returns
        // without throwing.
        super();
    }

    /**
     * Constructs a <code>NIServerException</code> with the reason code.
     * @param reasonCode The reason code for the exception.
     */
    public NIUnknownStorageServerException(int reasonCode)
    {
        super(reasonCode);
    }

    /**
     * Constructs a <code>NIServerException</code> with the specified detail message.
     * The error message string <code>error</code> can later be retrieved by the
     * <code>{@link java.lang.Throwable#getMessage}</code> method of superclass class <code>Throwable</code>.
     *
     * @param error the detail message string.
     */
    public NIUnknownStorageServerException(String error)
    {
        super(error);
    }

    /**
     * Constructs a <code>NIServerException</code> with the specified detail message
     * containing <code>reasonCode</code> and <code>message</code>.
     *
     * @param reasonCode the reason for the error (i.e. server busy)
     * @param message additional information produced by the error.
     */
    public NIUnknownStorageServerException(int reasonCode, String message)
    {
        // The text still starts with the parent's class-name label. On an instance with reason 5,
        // throwSubException() throws a new instance of this same class.
        super(reasonCode, message);
    }
}
