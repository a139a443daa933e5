package com.ibm.storage.ess.ni.commandagent.infrastructure;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;

import java.io.IOException;

/**
 * The Agent's communication facility: it receives the commands sent to the
 * Agent and sends commands on to their destination.
 */
public interface NICommandCommunicator {

    /**
     * Waits for the next command sent to this Agent.
     *
     * @return the command, never <code>null</code>
     */
    NICommand receive()
        throws NIMessageRouterException, InterruptedException, IOException;

    /**
     * Sends the command to the destination in its address.
     *
     * @param command the command to send
     * @return <code>true</code> if the command was sent
     */
    boolean send(NICommand command);

    /**
     * Opens the connection.
     */
    boolean connect() throws NIMessageRouterException;

    /**
     * Closes the connection.
     */
    boolean disconnect();
}
