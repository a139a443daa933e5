package com.ibm.storage.ess.ni.communication.extensions;

import com.ibm.storage.ess.ni.communication.NICommunication;

/**
 * Watches an {@link NIHandler}: it is told of connection problems, of unknown communications, of
 * every low-level communication, and of every other communication before the handler's executor
 * runs it.
 */
public interface NIHandlerMonitor
{
    public void handleConnectionProblem(NIHandler handler);

    public void handleUnsupportedCommunication(NIHandler handler);

    public void handleLowLevelCommunication(NILowLevelCommunication communication, NIHandler handler);

    public void communicationReceived(NICommunication communication, NIHandler handler);
}
