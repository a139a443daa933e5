/*
 * Defines a low-level heartbeat message with an acknowledgement flag that, once set, cannot be
 * cleared. `NIHandler` routes it to its monitor instead of the executor.
 */
package com.ibm.storage.ess.ni.communication.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

final public class NIHeartbeatCommunication implements NILowLevelCommunication {
	private static final Logger logger = NILoggerFactory.getLogger( NIHeartbeatCommunication.class );
	private static final long serialVersionUID = 1L;
	private boolean ack = false;
	
	public NIHeartbeatCommunication() {
		logger.enter( "NITestCommunication", "<init>" );
	}

	public boolean isAck() {
		return ack;
	}

	public void setAck() {
		this.ack = true;
	}

}
