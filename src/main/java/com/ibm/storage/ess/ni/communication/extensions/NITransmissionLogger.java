package com.ibm.storage.ess.ni.communication.extensions;

/**
 * Names the logger category under which {@link NIHandler} and {@link NIInitiator} log every
 * communication they receive and send, so that this traffic can be switched on apart from the
 * rest of the communication logging.
 */
public final class NITransmissionLogger
{
    private NITransmissionLogger()
    {
    }
}
