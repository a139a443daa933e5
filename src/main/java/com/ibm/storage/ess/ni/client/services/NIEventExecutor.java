package com.ibm.storage.ess.ni.client.services;

import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;

/**
 * The executor a user of the older client (communication.client.NICommunicationClient) gives it
 * for the events that come on its event socket. Besides running each event, it is told when an
 * unknown communication came, when events may have been lost, and when the connection is gone.
 */
public abstract class NIEventExecutor extends NICommunicationExecutor
{
    /**
     * A communication that could not be read came on the event socket.
     */
    public abstract void eventUnknown();

    /**
     * The event connection broke, so events may have been lost.
     */
    public abstract void eventLost();

    /**
     * The connection to the server is gone and could not be made again.
     */
    public abstract void connectionLost();
}
