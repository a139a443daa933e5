package com.ibm.storage.ess.ni.agent;

import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterThread;
import com.ibm.storage.ess.ni.messageRouter.NIProcessChannelTable;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/**
 * The message router node of the console and storage image agent tests: the router already
 * running in this JVM, else one started in routing-table mode as node SFI1 on 127.0.0.1 (inbound
 * port 17900, local ports from 17901) with agent type 11.
 */
public final class NIConsoleTestNode
{
    private static String name = null;

    private NIConsoleTestNode()
    {
    }

    /**
     * @return the name of this node
     */
    public static synchronized String start() throws Exception
    {
        if (name != null)
        {
            return name;
        }
        String running = System.getProperty("RoutingTableFileProperty") == null ? null
            : NIMessageRouterFactory.getInstanceOf().getEssServerName();
        if (running != null && running.length() > 0)
        {
            name = running;
            return name;
        }
        File dir = Files.createTempDirectory("console-node").toFile();
        File props = new File(dir, "agent.properties");
        write(props, "agentType=11\n");
        File table = new File(dir, "routing.txt");
        write(table, "SFI1 127.0.0.1 127.0.0.1 GRP 17900 17901\n");
        System.setProperty("com.ibm.storage.ess.ni.agent.properties", props.getPath());
        System.setProperty("RoutingTableFileProperty", table.getPath());
        System.setProperty("com.ibm.storage.ess.ni.communication.common.ConnectionType", "NOSSL");
        new NIMessageRouterThread().start();
        long end = System.currentTimeMillis() + 10000;
        // running once the router's own channel (666) exists
        while (!"SFI1".equals(NIMessageRouterFactory.getInstanceOf().getEssServerName())
               || NIProcessChannelTable.getProcessChannelTable().get(666) == null)
        {
            if (System.currentTimeMillis() > end)
            {
                throw new IllegalStateException("message router did not start");
            }
            Thread.sleep(50);
        }
        name = "SFI1";
        return name;
    }

    private static void write(File f, String text) throws Exception
    {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
