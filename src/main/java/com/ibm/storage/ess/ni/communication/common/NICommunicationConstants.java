package com.ibm.storage.ess.ni.communication.common;

/**
 * Constants of the older request/reply path (command port 1718, event port 1719).
 */
public interface NICommunicationConstants
{
    public final static int COMMAND_PORT = 1718;
    public final static int EVENT_PORT = 1719;
}
