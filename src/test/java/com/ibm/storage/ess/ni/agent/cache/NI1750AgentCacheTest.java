package com.ibm.storage.ess.ni.agent.cache;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.messageRouter.NIChildJvm;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterThread;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A 1750 storage image node (agent type 4), in a JVM of its own: its router names the node from
 * the native message router client, and its agent cache takes the node's leadership from the
 * storage manager's node state.
 */
public class NI1750AgentCacheTest
{
    @TempDir
    File dir;

    @Test
    public void nodeLeadsWhenTheNodeStateSaysLeader() throws Exception
    {
        File props = new File(dir, "agent4.properties");
        Files.write(props.toPath(), "agentType=4\n".getBytes(StandardCharsets.UTF_8));
        File table = new File(dir, "rt.txt");
        Files.write(table.toPath(), ("IBM.1750-75123410 127.0.0.1 127.0.0.1 IBM.1750-7512341 18150 18160\n"
            + "IBM.1750-75123411 127.0.0.1 127.0.0.1 IBM.1750-7512341 18151\n").getBytes(StandardCharsets.UTF_8));
        NIChildJvm node = new NIChildJvm(new File(dir, "node.out"), null, Node.class.getName(),
            "-Dcom.ibm.storage.ess.ni.agent.properties=" + props.getPath(), "-DRoutingTableFileProperty=" + table.getPath(),
            "-Dcom.ibm.storage.ess.ni.communication.common.ConnectionType=NOSSL",
            "-Dcom.ibm.storage.ess.ni.jni.mr.file=" + NIChildJvm.path("config/jni/mrclient.properties"),
            "-Dcom.ibm.storage.ess.sm.sbr.NodeState=leader");
        String out = node.finish(40);
        assertTrue(out.contains("node IBM.1750-75123410 cache NI1750AgentCache leader true"), out);
    }

    /**
     * The node: starts the router as the storage image's command agent does, then reports the cache.
     */
    public static class Node
    {
        public static void main(String[] args) throws Exception
        {
            new NIMessageRouterThread().start();
            long end = System.currentTimeMillis() + 20000;
            while (NIMessageRouterFactory.getInstanceOf().getEssServerName() == null && System.currentTimeMillis() < end)
            {
                Thread.sleep(100);
            }
            NIAgentCache cache = NIAgentCache.CACHE;
            while (!cache.isLeaderNode() && System.currentTimeMillis() < end)
            {
                Thread.sleep(100);
            }
            System.out.println("node " + NIMessageRouterFactory.getInstanceOf().getEssServerName() + " cache " + cache.getClass().getSimpleName()
                + " leader " + cache.isLeaderNode());
            System.exit(0);
        }
    }
}
