package com.ibm.storage.ess.ni.communication.client;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;
import com.ibm.storage.ess.ni.communication.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.common.NICommunicationConstants;
import com.ibm.storage.ess.ni.communication.common.NIGetClientTokenCommunication;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * This class is used by a client to send the server its token
 */
public class NICommunicationClientExecutor extends NICommunicationExecutor 
implements NICommunicationConstants {
    private static final Logger logger = NILoggerFactory.getLogger(NICommunicationClientExecutor.class);
    private NIClientConnectionToken clientID = null;
    private boolean connectionEstablished = false;
    private boolean communicationReceived = false;

    public NICommunicationClientExecutor(NIClientConnectionToken clientID) {
	super();
	this.clientID = clientID;
    }

    /**
     * Runs when the server asks for this client's token. It fills in the token and wakes a thread
     * blocked in isConnectionEstablished. If the request is of another type, null is returned.
     */
    protected NICommunication executeImpl(NICommunication communicationIn) {
	logger.enter("NICommunicationClientExecutor", "executeImpl", communicationIn);

	synchronized (this) {
	    logger.debug_detailed("Got lock");
	    NIGetClientTokenCommunication communication = null;
	    
            // Set before the cast, so a waiter stops waiting even when the request was not a token
            // request.
            communicationReceived = true;
	    
	    /*
	     * Fill in the client ID into the appropriate field and return it
	     */
	    try {
		logger.debug_detailed("Casting communication");
		communication = (NIGetClientTokenCommunication)communicationIn;
		logger.debug_detailed("setting token");
		communication.setToken(clientID);
		connectionEstablished = true;
	    } catch (ClassCastException e) {
		/*
		 * Not the communication we expected.  Should never happen.
		 * If it does, report a problem.
		 */
		connectionEstablished = false;
	    }
	    // Must stay inside the synchronized block: notify needs this object's lock.
	    notify();
	    logger.exit("NICommunicationClientExecutor", "executeImpl", communication);
	    return(communication);
	}
    }

    public boolean isConnectionEstablished() throws 
            NIConnectionTimeoutException {
        synchronized (this) {
            logger.enter("NICommunicationClientExecutor", "isConnectionEstablished");
	    // Waits at most 60000 ms (one minute), and only if no request has come yet. Still not
	    // established after waking means a timeout or a wrong request type. An interrupt is logged
	    // and the thread's interrupt flag is set again.
	    if (!communicationReceived) {
		try {
		    logger.debug_detailed("waiting");
		    long deadline = System.currentTimeMillis() + 60000L;
		    long remaining = 60000L;
		    while (!communicationReceived && remaining > 0) {
			wait(remaining);
			remaining = deadline - System.currentTimeMillis();
		    }
		    if (!connectionEstablished) {
			throw new NIConnectionTimeoutException();
		    }
		} catch (InterruptedException e) {
		    logger.debug_detailed("interrupted");
		    logger.throwable(e);
		    Thread.currentThread().interrupt();
		}
	    }
	    logger.exit("NICommunicationClientExecutor", "isConnectionEstablished", connectionEstablished);
	    return(connectionEstablished);
	}
    }

}
