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

	/** Milliseconds the shutdown waits for the stop request's answer to leave. */
	private static final long ANSWER_DELAY = 1000;

	public NIShutdownThread() {
		super("NIShutdownThread");
	}

	public void run() {
		try {
			// Give the answer to the stop request time to reach its sender.
			Thread.sleep(ANSWER_DELAY);
			NIESSNIServer.getInstanceOf().shutdown();
		} catch (Exception e) {
			logger.error("Unable to shut down the ESSNI server.");
			logger.throwable(e);
		}
	}
}
