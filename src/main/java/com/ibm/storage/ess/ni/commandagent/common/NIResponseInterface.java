package com.ibm.storage.ess.ni.commandagent.common;

import com.ibm.storage.ess.ni.command.extensions.NICommand;

/**
 * The interface a command uses to send itself back once it has run.
 */
public interface NIResponseInterface {

    /**
     * Sends the command to the destination in its address.
     *
     * @param command the command to send
     * @return <code>true</code> if the command was sent
     */
    boolean send(NICommand command);
}
