package com.ibm.storage.ess.ni.communication;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * This class is a {@link NICommunication} used internally by the NI framework.
 * It is used as a mark communication just to test if the heartbeat works properly.
 */
public final class NITestCommunication implements NICommunication {
    
    /**
     * default serial id
     */
    private static final long serialVersionUID = 1L;

    private static final Logger logger = NILoggerFactory.getLogger(NITestCommunication.class);

    public NITestCommunication() {
    	logger.enter("NITestCommunication", "<init>");
    }
}
