package com.ibm.storage.ess.ni.communication.extensions.client;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Background loop that sends periodic heartbeats and, after restoreConnection, switches to
 * reconnect attempts every five seconds.
 */
public class NIHeartbeatThread extends Thread {
	
	private static final Logger logger = NILoggerFactory.getLogger(NIHeartbeatThread.class);
	private NICommunicationClient commClient = null;

	private long interval = -1;
	private boolean running = true; //set before start so an early stopRunning is not lost
	private String label = "<client #?> ";
	private NIClientConnectionToken token = null;
	private boolean skipIt = false;
	private boolean reconnecting = false;
	private int numTries = 0;		//number of times we've tried to reconnect 
	private Thread executionThread;
	
	
	public NIHeartbeatThread(NICommunicationClient commClient, long interval) {
		super("NIHeartbeatThread");
		this.interval = interval;
		this.commClient = commClient;
		logger.debug_general("NIHeartbeatThread created with an HB interval of " + interval + " milliseconds");
	}
	
	/**
	 * begin execution of the HB thread.  will loop continuously until
	 * {@link #stopRunning} is called, or we leave this thread for some 
	 * other reason (uncaught exception)
	 */
	public void run() {
		logger.enter("NIHeartbeatThread", "run");

		// Recorded so that stopRunning and restoreConnection do not interrupt this thread when
		// they are called from inside the loop itself.
		executionThread = Thread.currentThread();
		
		while (running) {
			// while reconnecting, retry the connection every 5 seconds instead of heartbeating
			if (reconnecting) {
				try {
					try {
						// Reuses the last token. A null result leaves reconnecting set, so the
						// next pass tries again.
						NIClientConnectionToken tempToken = commClient.connect(token);
						if (tempToken != null) {
							logger.debug_general(label + "connection reestablished");
							reconnecting = false;
						} else {
							logger.warning(label + "connect returned null, continuing");
						}
					} catch (NIUnavailableServerException e) {
						// Logs only every 100th attempt (0, 100, 200, ...), so these entries are
						// at least 500 seconds apart given the 5-second delay.
						if (numTries % 100 == 0) {
							logger.debug_general(label + "reconnect attempt #" + numTries
							        + " got unavailable server exception, trying again");
							logger.throwable(e);
						}
					} catch (NIAuthenticationFailureException e) {
						logger.error(label + "received authentication exception when trying to reconnect");
						logger.throwable(e);
						// The credentials were rejected and retrying cannot succeed, so the thread
						// disconnects and ends.
						commClient.disconnect(true);
						return; //exit this thread
					} catch (Throwable e) {
						logger.error(label + "caught some throwable from connect...");
						logger.throwable(e);
					}
					if (reconnecting) {
						// Waiting on this monitor lets an interrupt from stopRunning or
						// restoreConnection cut the delay short.
						try { synchronized(this) { wait(5000); } } 
						catch (InterruptedException e) {
							logger.error(label + "interrupted while delaying before next reconnect attempt");
						}
					}
					numTries++;
				} catch (Throwable e) {
					logger.error(label + "caught throwable");
					logger.throwable(e);
				}
			} else {
				try {
					try {
						synchronized (this) {
							// Reset before sleeping. stopRunning and restoreConnection set it
							// while holding this lock, so the wake-up they cause skips the
							// heartbeat.
							skipIt = false;
							wait(interval);
						}
					} catch (InterruptedException e) {
						logger.debug_general(label + "interrupted while sleeping for interval");
					}
					if (!skipIt) {
						executeHeartbeat();
					}
				} catch (Throwable e) {
					logger.warning(label + "caught throwable in HB thread");
					logger.throwable(e);
				}
			}
		}
		logger.debug_detailed(label + "exiting the run loop");
		logger.exit("NIHeartbeatThread", "run");
	}
	
	/** this call will stop the heartbeat thread, and wake it up if it's sleeping
	 *  for the next execution
	 */
	public synchronized void stopRunning() {
		logger.debug_detailed(label + "stopRunning called");
		running = false;
		// Prevents a heartbeat on the wake-up caused by the interrupt below.
		skipIt = true;
		if (Thread.currentThread() != executionThread) {
			interrupt();
		}
	}
	
	/** checks the connection to the server and logs an error if the
	 * heartbeat fails while the thread is still running.
	 */
	private void executeHeartbeat() {
		logger.enter("NIHeartbeatThread", "executeHeartbeat");
		// A failure after stopRunning is expected during shutdown and is not logged.
		if (! commClient.checkConnection(false) && running) {
			logger.error(label + "unable to heartbeat the server");
		}
	}
	
	/**
	 * disconnects the client and switches the thread into reconnecting mode,
	 * waking it up if it's sleeping. Does nothing if already reconnecting.
	 */
	public synchronized void restoreConnection() {
		logger.debug_general(label + "restoreConnection called, reconnecting is " + reconnecting);
		if (!reconnecting) {
			// Disconnects first so the next loop pass reconnects with connect(token).
			commClient.disconnect(false);
			reconnecting = true;
			// Restarts the every-100th-attempt log throttle.
			numTries = 0;
			skipIt = true;
			if (Thread.currentThread() != executionThread) {
		    	interrupt();
			}
		}
	}
	

	/**
	 * Also rebuilds the log prefix. For example, token id 255 gives "<client #ff> ".
	 */
	public void setToken(NIClientConnectionToken t) 
	{
		token = t;
		label = "<client #" + (token == null ? "?" : token.toString()) + "> ";
	}
	
	/**
	 * Takes effect from the next wait. A wait already in progress keeps the old interval.
	 */
	public void changeInterval(int newHBInterval) {
		logger.debug_general(label + "changing interval from " + interval + " to " + newHBInterval);
		interval = newHBInterval;
	}
}
