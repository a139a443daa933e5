package com.ibm.storage.ess.ni.agent;

import com.ibm.storage.ess.ni.commandagent.NITestNode;

/**
 * The message router node of the console and storage image agent tests: the one router of the
 * test JVM, started by NITestNode (routing-table mode, agent type 11, on 127.0.0.1), so that the
 * test classes of both areas share it.
 */
public final class NIConsoleTestNode
{
    private static boolean started = false;

    private NIConsoleTestNode()
    {
    }

    /**
     * @return the name of the node
     */
    public static synchronized String start() throws Exception
    {
        NITestNode.start();
        if (!started)
        {
            // the router's own channel (666) is created right after its name is known
            Thread.sleep(1000);
            started = true;
        }
        return NITestNode.NAME;
    }
}
