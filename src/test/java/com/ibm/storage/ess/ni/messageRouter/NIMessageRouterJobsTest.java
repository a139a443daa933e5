/*
 * Starts two driver JVMs on this machine, because router state is static and each node needs its
 * own JVM. HMC2 listens on channel 10. HMC1 sends "hello" from channel 11 to HMC2's channel 10 and
 * exits without reading. Each JVM's combined output must show send status 9 on one side and the
 * received text on the other. In routing-table mode, HMC2's file is then checked for the table
 * HMC1 pushed to it.
 */
package com.ibm.storage.ess.ni.messageRouter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two routers on this machine, each in its own JVM, connect and route an object from a channel of
 * one node to a channel of the other, in routing-table mode and in discovery mode.
 */
public class NIMessageRouterJobsTest
{
    private static final String DRIVER = NIMessageRouterNodeDriver.class.getName();

    @TempDir
    File dir;

    private File write(String name, String text) throws Exception
    {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void routingTableModeExchangesTablesAndRoutesAnObject() throws Exception
    {
        // Only HMC1's table has the extra IBM.1750 entry, so finding it in b.txt afterwards shows
        // the table was propagated.
        File a = write("a.txt", "HMC1 127.0.0.1 127.0.0.1 HMC 17600 17620\nHMC2 127.0.0.1 127.0.0.1 HMC 17601\n"
            + "IBM.1750-75123410 127.0.0.1 127.0.0.1 IBM.1750-7512341 17699\n");
        File b = write("b.txt", "HMC2 127.0.0.1 127.0.0.1 HMC 17601 17660\nHMC1 127.0.0.1 127.0.0.1 HMC 17600\n");
        String agent = "-Dcom.ibm.storage.ess.ni.agent.properties=" + NIChildJvm.path("config/router/agent1.properties");
        String nossl = "-Dcom.ibm.storage.ess.ni.communication.common.ConnectionType=NOSSL";
        String local = "-Dcom.ibm.storage.ess.ni.server.LocalAddress=127.0.0.1";

        NIChildJvm hmc2 = new NIChildJvm(new File(dir, "b.out"), null, DRIVER, agent, nossl, local,
            "-DRoutingTableFileProperty=" + b, "-Ddriver.timeout=60", "10");
        // HMC2 is given time to start its router before HMC1, whose driver joins its router thread
        // once the peer has been checked.
        Thread.sleep(2000);
        NIChildJvm hmc1 = new NIChildJvm(new File(dir, "a.out"), null, DRIVER, agent, nossl, local,
            "-DRoutingTableFileProperty=" + a, "-Ddriver.timeout=60", "-Ddriver.reads=0", "11", "HMC2", "10", "hello");

        // The 70-second waits exceed the drivers' 60-second time-out, so a stuck driver exits on
        // its own and prints its time-out line into the output.
        String out1 = hmc1.finish(70);
        String out2 = hmc2.finish(70);
        assertTrue(out1.contains("Sent to HMC2, 10 status 9"), out1);
        assertTrue(out2.contains("Received on channel 10: hello"), out2);
        // HMC1 pushed its table to HMC2, which rewrote its file with it (and its own base port)
        String table = new String(Files.readAllBytes(b.toPath()), StandardCharsets.UTF_8);
        assertTrue(table.contains("IBM.1750-75123410 127.0.0.1 127.0.0.1 IBM.1750-7512341 17699"), table);
        // HMC2 keeps its own base port, 17660, in the rewritten record.
        assertTrue(table.contains("HMC2 127.0.0.1 127.0.0.1 HMC 17601 17660"), table);
    }

    @Test
    public void discoveryModeRoutersFindEachOtherAndRouteAnObject() throws Exception
    {
        // Metadata lines are name, primary IP, secondary IP, domain group and storage plex.
        File a = write("a.meta", "HMC1\n127.0.0.1\n127.0.0.1\nHMC\n*");
        File b = write("b.meta", "HMC2\n127.0.0.1\n127.0.0.1\nHMC\n*");
        String agent = "-Dcom.ibm.storage.ess.ni.agent.properties=" + NIChildJvm.path("config/router/agent3.properties");

        // Distinct listening and local base ports let both routers share one machine; no pause is
        // needed because the sender retries every 500 ms until the send succeeds.
        NIChildJvm hmc2 = new NIChildJvm(new File(dir, "b.out"), null, DRIVER, agent, "-DNodeDataFileProperty=" + b,
            "-Ddriver.serverPorts=17604,17605", "-Ddriver.localBasePort=17660", "-Ddriver.timeout=60", "10");
        NIChildJvm hmc1 = new NIChildJvm(new File(dir, "a.out"), null, DRIVER, agent, "-DNodeDataFileProperty=" + a,
            "-Ddriver.serverPorts=17602,17603", "-Ddriver.localBasePort=17620", "-Ddriver.timeout=60", "-Ddriver.reads=0",
            "11", "HMC2", "10", "hello");

        String out1 = hmc1.finish(70);
        String out2 = hmc2.finish(70);
        assertTrue(out1.contains("Sent to HMC2, 10 status 9"), out1);
        assertTrue(out2.contains("Received on channel 10: hello"), out2);
    }
}
