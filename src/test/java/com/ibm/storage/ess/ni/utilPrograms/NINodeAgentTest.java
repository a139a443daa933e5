/*
 * Runs NINodeAgent in a child JVM through NIChildJvm twice, once with console settings and once
 * with storage image settings. Each run reads agent properties and RMC data from config files. The
 * test then compares the lines of the metadata file that the agent writes into a temporary
 * directory.
 */
package com.ibm.storage.ess.ni.utilPrograms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.storage.ess.ni.messageRouter.NIChildJvm;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NINodeAgent writes the message router's metadata file from the RMC data (stand-in model).
 */
public class NINodeAgentTest
{
    @TempDir
    File dir;

    private String run(String agentProperties, String rmcData, File meta) throws Exception
    {
        // The child's output goes to a file beside the metadata file, and config/bin is placed
        // ahead of the inherited PATH.
        NIChildJvm jvm = new NIChildJvm(new File(dir, meta.getName() + ".out"),
            Collections.singletonMap("PATH", NIChildJvm.path("config/bin") + File.pathSeparator + System.getenv("PATH")),
            NINodeAgent.class.getName(), "-Dcom.ibm.storage.ess.ni.agent.properties=" + NIChildJvm.path(agentProperties),
            "-DNodeDataFileProperty=" + meta.getAbsolutePath(), "-Dcom.ibm.rsct.rmc.dataFile=" + NIChildJvm.path(rmcData));
        // Returns the child's output, which the asserts print as their failure message.
        return jvm.finish(60);
    }

    @Test
    public void writesMetadataFileOnConsoleAndOnStorageImage() throws Exception
    {
        File hmc = new File(dir, "hmc.meta");
        String out = run("config/router/agent3.properties", "config/rmc/rmc-data.txt", hmc);
        // On a console, the first line is the console name and the fourth is HMC.
        assertEquals(Arrays.asList("HMC1", "127.0.0.1", "127.0.0.1", "HMC", "*"), NIChildJvm.lines(hmc), out);

        File sfi = new File(dir, "sfi.meta");
        out = run("config/router/agent2.properties", "config/rmc/rmc-data-sfi0.txt", sfi);
        // On a storage image, the first line is the fourth line's name with a 0 appended.
        assertEquals(Arrays.asList("IBM.1750-75123410", "127.0.0.1", "127.0.0.1", "IBM.1750-7512341", "*"), NIChildJvm.lines(sfi), out);
    }
}
