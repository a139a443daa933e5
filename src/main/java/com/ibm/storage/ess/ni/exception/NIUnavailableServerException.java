package com.ibm.storage.ess.ni.exception;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;

/**
 * The exception that gets thrown when the get(), query(), or statemachine.nextEvent() is passed an entity that is unavailable.
 *
 * Users of this class should call throwSubException() after catching this exception to get the
 * most accurate exception type potentially available.  If throwSubException doesn't throw an exception
 * then this is the best exception information available.
 */
public class NIUnavailableServerException extends NIServerException implements Serializable
{
    /**
     * Constant to identify this Unknown server exception.
     */
    public static final int REASON_UNKNOWN = -1;
    
    /**
     * Constant to identify this local server exception.
     */
    public static final int REASON_MAX_CLIENTS = 1;
    
    /**
     * Constant to identify this local server exception.
     */
    public static final int REASON_REFUSED = 2;
    
    /**
     * Constant to identify this local server exception.
     */
    public static final int REASON_DISCONNECTED = 3;

    /**
     * Constant to identify this local server exception.
     */
    public static final int REASON_STORAGE_SERVER_UNAVAILABLE = 4;
    
    /**
     * Constant to identify this local server exception.
     */
    public static final int REASON_STORAGE_SERVER_UNKNOWN = 5;

    /** The logger for non-RAS messages */
    private static final Logger logger = NILoggerFactory.getLogger(NIUnavailableServerException.class);

    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * These labels build the detail text in the constructors. Changing them changes every message,
     * including the text nested by throwSubException().
     */
    private static final String CLASS_NAME = "NIUnavailableServerException";
    private static final String REASON_LABEL = "Reason Code:";
    private static final String ADDITIONAL_INFO_LABEL = "Additional Info:";
    
    /**
     * The reason code for the exception
     */
    private int reasonCode = REASON_UNKNOWN;

    /**
     * Constructs a <code>NIUnavailableServerException</code> with the class name
     * as its error detail message.
     */
    public NIUnavailableServerException()
    {
        // Every constructor passes the same first argument 2 to the superclass. Only the detail
        // text and the reason code differ.
        super(2, CLASS_NAME);
    }

    /**
     * Constructs a <code>NIUnavailableServerException</code> with the reason code.
     * @param reasonCode The reason code for the exception.
     */
    public NIUnavailableServerException(int reasonCode)
    {
        // For example, reasonCode 3 gives "NIUnavailableServerException Reason Code: 3".
        super(2, CLASS_NAME + " " + REASON_LABEL + " " + reasonCode);
        // The field initializer to REASON_UNKNOWN runs after super() and before this body, so the
        // code must be assigned here. The String-only and no-arg constructors keep REASON_UNKNOWN.
        this.reasonCode = reasonCode;
    }

    /**
     * Constructs a <code>NIUnavailableServerException</code> with the specified detail message.
     * The error messageID string <code>error</code> can later be retrieved by the
     * <code>{@link java.lang.Throwable#getMessage}</code> method of superclass class <code>Throwable</code>.
     *
     * @param error the detail messageID string.
     */
    public NIUnavailableServerException(String error)
    {
        super(2, error);
    }

    /**
     * Constructs a <code>NIUnavailableServerException</code> with the specified detail messageID
     * containing <code>reasonCode</code> and <code>message</code>.
     *
     * @param reasonCode the reason for the error (i.e. server busy)
     * @param message additional information produced by the error.
     */
    public NIUnavailableServerException(int reasonCode, String message)
    {
        // Reason 4 with "busy" gives "NIUnavailableServerException Reason Code: 4", a newline,
        // then "Additional Info: busy".
        super(2, CLASS_NAME + " " + REASON_LABEL + " " + reasonCode + "\n" + ADDITIONAL_INFO_LABEL + " " + message);
        this.reasonCode = reasonCode;
    }

    /**
     * Convert this exception into the most specific subexception type available
     * @throws NIUnavailableStorageServerException
     * @throws NIUnknownStorageServerException 
     */
    public void throwSubException() throws NIUnavailableStorageServerException, NIUnknownStorageServerException {
        // Only codes 4 and 5 map to a subtype. For any other code the method returns normally, so
        // this exception is already the most specific one. The current getMessage() text becomes
        // the new exception's message and is nested after a second set of labels.
        switch (reasonCode)
        {
            case REASON_STORAGE_SERVER_UNAVAILABLE:
                throw new NIUnavailableStorageServerException(reasonCode, getMessage());
            case REASON_STORAGE_SERVER_UNKNOWN:
                throw new NIUnknownStorageServerException(reasonCode, getMessage());
        }
    }
}
