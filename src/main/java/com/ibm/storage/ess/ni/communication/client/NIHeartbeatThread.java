/*
 * Checks a connection in the background at a fixed interval and reports a dead connection to a
 * monitor. The run loop holds this object's lock and releases it only inside wait. So resetTimer,
 * which also takes the lock, can only interrupt the thread while it is waiting. That interrupt
 * skips the check and starts a fresh interval. stopRunning clears the volatile flag and
 * interrupts, so the loop ends instead of waiting again.
 */
package com.ibm.storage.ess.ni.communication.client;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.NIInitiator;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIHeartbeatThread extends Thread {
    private static final Logger logger = NILoggerFactory.getLogger(NIHeartbeatThread.class);
    private NIInitiator initiator = null;
    private long interval = -1;
    private NIHeartbeatMonitor monitor = null;
    private volatile boolean running = true;
    
    public NIHeartbeatThread(NIInitiator initiator, long interval, NIHeartbeatMonitor monitor) {
        super("NIHeartbeatThread");
        this.initiator = initiator;
        this.interval = interval;
        this.monitor = monitor;
    }
    
    public void run() {
        logger.enter("NIHeartbeatThread", "run");
        synchronized(this) {
            while(running) {
                try {
                    // An interval of 0 waits until the thread is interrupted or notified.
                    wait(interval);
                    executeHeartbeat();
                } catch (InterruptedException e) {
                }
            }
        }
        logger.exit("NIHeartbeatThread", "run");
    }
    
    public synchronized void resetTimer() {
        logger.enter("NIHeartbeatThread", "resetTimer");
        interrupt();
    }
    
    public void stopRunning() {
        logger.enter("NIHeartbeatThread", "stopRunning");
        this.running = false;
        interrupt();
    }
    
    private void executeHeartbeat() {
        logger.enter("NIHeartbeatThread", "executeHeartbeat");
        if (!initiator.isConnectionAlive()) {
            monitor.handleConnectionProblem(this);
        }
    }

}
