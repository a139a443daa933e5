/*
 * Wraps a native Message Router client as a service-manager component; only init, terminate and
 * isAlive do real work. init creates the native client once and then starts the cross-node server,
 * terminate stops that server and drops the client, and isAlive asks the native side for a health
 * check. The mr and initialized fields change together: both are set after a successful creation
 * and both are cleared after a successful stop.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.jni.ci.NICIConnectionException;
import com.ibm.storage.ess.ni.jni.mr.NIMRClientInt;
import com.ibm.storage.ess.sm.SMComponent;

import java.io.File;

public class NIMessageRouterCrossNode implements SMComponent {

	public static final String NAME = "CrossNodeMR";

	private Logger logger = null;
	private boolean initialized = false;
	private NIMRClientInt mr = null;

	public NIMessageRouterCrossNode() {
	}

	/* init = create the native Message Router client and start the CrossNode server
	 * (non-Javadoc)
	 * @see com.ibm.storage.ess.sm.SMComponent#init(com.ibm.storage.ess.logging.Logger)
	 */
	public void init(Logger l) {
		logger = l;
		// The client is created only on the first call; a later call with the client already
		// present skips creation but still tries to start the server again.
		if ((mr == null) && (!initialized)) {
			try {
				mr = new NIMRClientInt();
			} catch (UnsatisfiedLinkError e) {
				mr = null;
				initialized = false;
				logger.debug_detailed("Failed to Initialize");
				logger.throwable(e);
				return;
			}
			initialized = true;
		}
		logger.debug_detailed("Init Completed");
		try {
			mr.niMRStartServer();
			logger.debug_detailed("Message Router Cross Node started succesfully.");
		} catch (NICIConnectionException e) {
			logger.error("Could not start Message Router Cross Node");
			logger.throwable(e);
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.storage.ess.sm.SMComponent#recover()
	 */
	public void recover() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.storage.ess.sm.SMComponent#start()
	 */
	public void start() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.storage.ess.sm.SMComponent#stop()
	 */
	public void stop() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.storage.ess.sm.SMComponent#terminate()
	 */
	public void terminate() {
		if ((mr != null) && (initialized)) {
			try {
				mr.niMRStopServer();
				// Client and flag are cleared only if the stop call succeeds; on failure they stay
				// set, so a later terminate tries the stop again.
				mr = null;
				initialized = false;
				logger
						.debug_detailed("Message Router Cross Node terminatted succesfully.");
			} catch (NICIConnectionException e) {
				logger.error("Could not terminate Message Router Cross Node");
				logger.throwable(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.storage.ess.sm.SMComponent#getName()
	 */
	public String getName() {
		return NAME;
	}

	/* (non-Javadoc)
	 * @see com.ibm.storage.ess.sm.SMComponent#isAlive()
	 */
	public boolean isAlive() {
		boolean isAlive = false;
		try {
			// Reports alive when never initialized, so a component whose native library failed to
			// load is not flagged as dead; any throwable from the native check counts as not
			// alive.
			isAlive = (initialized == false) || mr.niMRisAlive(); 
		} catch (Throwable t) {
			logger.throwable(t);
			isAlive = false;
		}
		return isAlive;
	}

	/* (non-Javadoc)
	 * @see com.ibm.storage.ess.sm.SMComponent#dump(java.io.File)
	 */
	public void dump(File d) {

	}
}
