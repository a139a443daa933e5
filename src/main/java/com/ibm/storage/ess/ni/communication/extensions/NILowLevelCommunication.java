package com.ibm.storage.ess.ni.communication.extensions;

import com.ibm.storage.ess.ni.communication.NICommunication;

/**
 * Marker for the communications that keep a connection going (connection, heartbeat, ACK and
 * disconnection). An {@link NIHandler} hands them to its {@link NIHandlerMonitor} instead of its
 * executor.
 */
public interface NILowLevelCommunication extends NICommunication
{
}
