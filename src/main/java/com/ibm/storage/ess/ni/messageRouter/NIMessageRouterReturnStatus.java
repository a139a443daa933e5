/*
 * Wraps an integer result code for message-router operations, where negative constants name
 * failure reasons and 1, 2 and 9 name positive outcomes. The constructor validates the code right
 * away, logging any value outside the accepted range and storing MR_ERROR in its place, so callers
 * reading getStatus only see codes in that range.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIMessageRouterReturnStatus {
    public static final int MR_MESSAGE_FAILED = -1;
    public static final int MR_MESSAGE_FAILED_TCP = -2;
    public static final int MR_UNKNOWN_DESTINATION = -3;
    public static final int MR_NO_MESSAGE_TO_SEND = -4;
    public static final int MR_INVALID_DESTINATION = -5;
    public static final int MR_ESS_SERVER_UNAVAILABLE = -6;
    public static final int MR_INVALID_NUMBER_OF_OUTBOUND_MESSAGES = -7;
    public static final int MR_NONSERIALIZABLE_MESSAGE = -8;
    public static final int MR_IO_ERROR = -9;
    public static final int MR_CLOSE_ERROR = -10;
    public static final int MR_NO_LOCAL_PORT_ERROR = -11;
    public static final int MR_ESS_SERVER_OFFLINE = -12;
    public static final int MR_SSL_EXCEPTION = -13;
    public static final int MR_BROKEN_PIPE = -14;
    public static final int MR_UNABLE_TO_CREATE_OUTPUT_STREAM = -15;
    public static final int MR_CONNECTION_REFUSED = -16;
    public static final int MR_THREAD_INTERRUPTED = -17;
    public static final int MR_ESS_SERVER_TIMEOUT = -18;
    public static final int MR_UNABLE_TO_UPDATE_REMOTE_NODE = -19;
    public static final int MR_ERROR = -20;
    public static final int MR_MESSAGE_SENT = 1;
    public static final int MR_MESSAGE_RECEIVED = 2;
    public static final int MR_SUCCESS = 9;
    private static final Logger logger = NILoggerFactory.getLogger((NIMessageRouterReturnStatus.returnStatusClass == null) ? (NIMessageRouterReturnStatus.returnStatusClass = classForName("com.ibm.storage.ess.ni.messageRouter.NIMessageRouterReturnStatus")) : (NIMessageRouterReturnStatus.returnStatusClass));
    /**
     * Package-private and not final, so code in this package can change it after construction,
     * bypassing validation.
     */
    int status;
    
    public NIMessageRouterReturnStatus(final int status) {
        this.status = status;
        // Validation runs inside the constructor, so an out-of-range code is replaced before the
        // object is returned.
        this.validateStatus();
    }
    
    public int getStatus() {
        return this.status;
    }
    
    private void validateStatus() {
        // Any value from -21 through 9 is kept as given. Example: 12 is logged as "Invalid status
        // 12" and stored as -20.
        if (this.status < -21 || this.status > 9) {
            logger.error("Invalid status " + this.status);
            this.status = MR_ERROR;
        }
    }
    
    static Class returnStatusClass;
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the cause kept, so the static
     * logger initializer can call it without a checked exception.
     */
    static Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
