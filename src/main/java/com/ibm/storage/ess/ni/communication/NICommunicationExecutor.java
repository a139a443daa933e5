package com.ibm.storage.ess.ni.communication;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Class to handle generic communications. Classes that implement <tt>NICommunicationExecutor</tt> can be attached to a <tt>NIHandler</tt>.
 * When an incoming communication is received, the <tt>NIHandler</tt> will pass the communication to the <tt>NICommunicationExecutor</tt>.
 * All objects received through the <tt>NIHandler</tt> must implement the <tt>NICommunication</tt> interface.
 * 
 */
public abstract class NICommunicationExecutor {

    private static final Logger logger = NILoggerFactory.getLogger(NICommunicationExecutor.class);
    
    /**
     * Executes the given communication
     * @param communication communication received by the client
     * @return response from the executor
     */
    public final NICommunication execute(NICommunication communication) {
    	logger.debug_detailed("NICommunicationExecutor: calling executeImpl");
    	return executeImpl(communication);
    }
    /**
     * Executes the given communication.  This method is called from execute() and should be implemented by the subclasses.
     * 
     * @param communication the communication to execute
     * @return  the result of the execution of the communication
     */
    protected abstract NICommunication executeImpl(NICommunication communication);
}
