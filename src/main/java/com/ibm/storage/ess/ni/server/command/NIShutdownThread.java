package com.ibm.storage.ess.ni.server.command;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.server.NIESSNIServer;

/**
 * Shuts the ESSNI server down on its own thread, so that the command or
 * request asking for the stop can still be answered.
 */
public class NIShutdownThread extends Thread {

	private static final Logger logger = NILoggerFactory.getLogger(NIShutdownThread.class);

	public NIShutdownThread() {
		super("NIShutdownThread");
	}

	public void run() {
		try {
			NIESSNIServer.getInstanceOf().shutdown();
		} catch (Exception e) {
			logger.error("Unable to shut down the ESSNI server.");
			logger.throwable(e);
		}
	}
}
