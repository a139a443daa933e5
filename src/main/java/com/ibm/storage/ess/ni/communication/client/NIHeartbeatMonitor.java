package com.ibm.storage.ess.ni.communication.client;

/**
 * Told by an {@link NIHeartbeatThread} when its heartbeat found the connection dead.
 */
public interface NIHeartbeatMonitor
{
    public void handleConnectionProblem(NIHeartbeatThread hThread);
}
