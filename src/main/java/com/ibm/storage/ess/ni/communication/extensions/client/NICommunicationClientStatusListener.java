package com.ibm.storage.ess.ni.communication.extensions.client;

/**
 * Registered with an {@link NICommunicationClient} to hear each change of its status
 * (NICommunicationClient.STATUS_DOWN, STATUS_UP, STATUS_CONNECTING, STATUS_DEAD,
 * STATUS_RECONNECTING).
 */
public interface NICommunicationClientStatusListener
{
    public void commClientStatusChanged(NICommunicationClient client, int newStatus);
}
