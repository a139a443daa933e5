package com.ibm.storage.ess.ni.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent type job: NIAgentProperties main, run as its own program, prints the agent type.
 */
class NIAgentPropertiesTest
{
    @TempDir
    Path dir;

    private static String run(String... jvmArgs) throws Exception
    {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        // the program's own classes (main code and stand-ins) are all it needs
        cmd.add(location(NIAgentProperties.class) + File.pathSeparator
                + location(com.ibm.storage.ess.logging.Logger.class));
        for (String a : jvmArgs)
        {
            cmd.add(a);
        }
        cmd.add(NIAgentProperties.class.getName());
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor(30, TimeUnit.SECONDS);
        return out;
    }

    private static String location(Class<?> c) throws Exception
    {
        return Path.of(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    @Test
    void printsTypeFromSettingsFileClientTypeWithoutAndUnknownForBadValue() throws Exception
    {
        // the settings file shipped for the simulated workstation
        assertEquals("11", run("-D" + NIAgentProperties.FILE_NAME + "=config/agent-simulated.properties"));
        // no settings file named: an NI client
        assertEquals("12", run());
        // a value that is not a decimal number gives UNKNOWN
        Path bad = dir.resolve("bad.properties");
        Files.writeString(bad, "agentType=0xA\n");
        assertEquals("0", run("-D" + NIAgentProperties.FILE_NAME + "=" + bad));
        // a settings file that does not exist gives UNKNOWN too
        assertEquals("0", run("-D" + NIAgentProperties.FILE_NAME + "=" + dir.resolve("missing.properties")));
    }
}
