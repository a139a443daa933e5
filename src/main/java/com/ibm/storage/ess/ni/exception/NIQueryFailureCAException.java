package com.ibm.storage.ess.ni.exception;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * The exception that gets thrown when the Resource Adapter determines that the query on a resource type
 * has failed.
 */
public class NIQueryFailureCAException extends NICAException
{
    /** The logger for non-RAS messages */
    private static final Logger logger = NILoggerFactory.getLogger(NIQueryFailureCAException.class);
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;
    
    /**
     * Constructs a <code>NIQueryFailureCAException</code> with <code>null</code>
     * as its error detail message.
     */
    public NIQueryFailureCAException()
    {
        // The detail message stays null, so getMessage() below shows null as the additional info.
        super();
    }

    /**
     * Constructs a <code>NIQueryFailureCAException</code> with the specified detail message.
     * The error messageID string <code>error</code> can later be retrieved by the
     * <code>{@link java.lang.Throwable#getMessage}</code> method of superclass class <code>Throwable</code>.
     *
     * @param error the detail messageID string.
     */
    public NIQueryFailureCAException( String error )
    {
        super( error );
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage() {
        // The text given to a constructor is the additional info, shown after a fixed label.
        return "Additional info: " + getAdditionalInfo();
    }
}
