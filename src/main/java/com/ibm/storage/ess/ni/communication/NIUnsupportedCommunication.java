package com.ibm.storage.ess.ni.communication;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Internal class used to indicate that the {@link NICommunication} received is not supported.
 */
public class NIUnsupportedCommunication implements NICommunication {

    /**
     * default serial id
     */
    private static final long serialVersionUID = 1L;

    private static final Logger logger = NILoggerFactory.getLogger(NIUnsupportedCommunication.class);

    NIUnsupportedCommunication() {
    	logger.enter("NIUnsupportedCommunication", "<init>");
    }
    
}
