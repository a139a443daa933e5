package com.ibm.storage.ess.ni.communication;

/**
 * Told by an {@link NIHandler} when its connection breaks or when it reads a communication it
 * does not understand.
 */
public interface NIHandlerMonitor
{
    public void handleConnectionProblem(NIHandler handler);

    public void handleUnsupportedCommunication(NIHandler handler);
}
