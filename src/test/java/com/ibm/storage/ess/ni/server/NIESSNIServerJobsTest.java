/*
 * Runs NIESSNIServer in a child JVM for each test and checks the text that client JVMs print while
 * they work against it. start fills the per-test temp directory with db, logs and xml folders, a
 * copy of olc.xml and a one-line routing table rt.txt. It then launches the server with the
 * agent-type properties and the moved ports, and polls the log until the server is ready. Each
 * test ends with a stop step sent by a client and with assertStopped, which requires exit value 0.
 * killServer passes any server still set to finish(0) after each test.
 */
package com.ibm.storage.ess.ni.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.storage.ess.ni.messageRouter.NIChildJvm;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NIESSNIServer started by its main in a JVM of its own, with the settings of config/server/, and
 * clients in JVMs of their own: the example program and NIServerClientDriver. The client port 1750
 * is fixed by the code, so each test waits for it to be free; the router, event agent and recovery
 * tool ports are moved to 18020-18075.
 */
public class NIESSNIServerJobsTest
{
   /**
    * Selects the NOSSL connection type. The tests that use it give it to the server and to the
    * client JVM alike; the SSL test gives it to neither.
    */
   private static final String NOSSL = "-Dcom.ibm.storage.ess.ni.communication.common.ConnectionType=NOSSL";

   /**
    * A fresh temp directory for each test; it is given to every child JVM and holds the database,
    * the logs, the xml copy, the routing table and the output files.
    */
   @TempDir
   File dir;

   /**
    * Set by start and used by assertStopped and killServer; it stays null if a test never reaches
    * start.
    */
   private NIChildJvm server;

   @AfterEach
   void killServer() throws Exception
   {
      if (server != null)
         server.finish(0);
   }

   @Test
   void simulatedWorkstationOverSslServesTheExampleClientUntilStopped() throws Exception
   {
      start(11);
      // The first run gives the first admin password and then abcde1f. The second run logs in with
      // abcde1f alone and sees the changed account. The third run uses the old password and must
      // exit with 1, printing the authentication failure.
      String first = client(0, "com.ibm.storage.ess.ni.example.NIClientExample", "127.0.0.1", "admin", "admin", "abcde1f");
      assertTrue(first.contains("server agent type 11") && first.contains("Successful: true"), first);
      String again = client(0, "com.ibm.storage.ess.ni.example.NIClientExample", "127.0.0.1", "admin", "abcde1f");
      assertTrue(again.contains("name = admin") && again.contains("passwordExpired = false"), again);
      String refused = client(1, "com.ibm.storage.ess.ni.example.NIClientExample", "127.0.0.1", "admin", "admin");
      assertTrue(refused.contains("Failed: com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException"), refused);

      // Given abcde1f, the driver skips its own password change and only runs the stop step.
      client(0, NIServerClientDriver.class.getName(), "abcde1f", "stop");
      assertStopped();
   }

   @Test
   void offlineWorkstationConfiguresVolumesSendsEventsAndAuthorizesUsers() throws Exception
   {
      start(10, NOSSL);
      String out = client(0, NIServerClientDriver.class.getName(), NOSSL, "admin", "config", "users", "stop");
      assertTrue(out.contains("connected admin: 1 type 10"), out);
      assertTrue(out.contains("volumes: ") && out.contains("IBM.2107-AZ1300001/0001"), out);
      assertTrue(out.contains("created: [") && out.contains("Resource: IBM.2107-AZ1300001/0002]"), out);
      assertTrue(out.contains("event: NIVolumeGroupCreatedEventImpl") && out.contains("userName = g1"), out);
      // The Monitor user gets in after changing its password, and is then refused the volume group
      // creation.
      assertTrue(out.contains("user changed: ") && out.contains("connected watcher: 1 type 10"), out);
      assertTrue(out.contains("user refused: com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException"), out);
      assertStopped();
   }

   @Test
   void managementConsoleAnswersFromRmc() throws Exception
   {
      // The management console reads node data and RMC data from files under config, and the
      // domain step's answers come from them.
      start(3, NOSSL, "-DNodeDataFileProperty=" + NIChildJvm.path("config/server/nodeHMC1.meta"),
         "-Dcom.ibm.rsct.rmc.dataFile=" + NIChildJvm.path("config/rmc/rmc-data.txt"));
      String out = client(0, NIServerClientDriver.class.getName(), NOSSL, "admin", "domain", "stop");
      assertTrue(out.contains("plex: ") && out.contains("userName = plex1"), out);
      assertTrue(out.contains("images: ") && out.contains("IBM.1750-7512341"), out);
      assertStopped();
   }

   @Test
   void hybridConsoleAddsAStorageImageToItsDomainUntilStopped() throws Exception
   {
      start(1, NOSSL);
      String out = client(0, NIServerClientDriver.class.getName(), NOSSL, "admin", "initial", "stop");
      assertTrue(out.contains("connected admin: 1 type 1") && out.contains("domain: []"), out);
      // each node of the image is a router node of its own
      assertTrue(out.contains("addESS: true 0 domain: [") && out.contains("essID=IBM.2107-7512341 node0=/127.0.0.3")
         && out.contains("essID=IBM.2107-7512341 node0=/127.0.0.4"), out);
      assertStopped();
      // The table is read only after the server has exited. Each node of the added image must
      // appear as its own entry, with ids ending in 0 and 1 and each with its own address.
      String table = read(new File(dir, "rt.txt"));
      assertTrue(table.contains("IBM.2107-75123410 127.0.0.3") && table.contains("IBM.2107-75123411 127.0.0.4"), table);
   }

   /**
    * Starts the server of the agent type and waits for its log line "Ready to receive connections".
    */
   private void start(int agentType, String... properties) throws Exception
   {
      awaitFreeClientPort();
      for (String sub : new String[] { "db", "logs", "xml" })
         new File(dir, sub).mkdirs();
      // The server works against its own copy of olc.xml inside the temp directory.
      Files.copy(new File(NIChildJvm.path("config/xml/olc.xml")).toPath(), new File(dir, "xml/olc.xml").toPath());
      File table = new File(dir, "rt.txt");
      Files.write(table.toPath(), "HMC1 127.0.0.1 127.0.0.1 HMC 18020 18040\n".getBytes(StandardCharsets.UTF_8));

      // The test's own properties come first, followed by the fixed ones that point the server at
      // config files and into the temp directory.
      List<String> args = new ArrayList<String>(Arrays.asList(properties));
      args.add("-Dcom.ibm.storage.ess.ni.agent.properties=" + NIChildJvm.path("config/server/agent" + agentType + ".properties"));
      args.add("-Dcom.ibm.storage.ess.ni.logging.properties=" + NIChildJvm.path("config/server/logging.properties"));
      args.add("-Dcom.ibm.storage.ess.ni.logging.LogDir=" + new File(dir, "logs"));
      args.add("-Ddb2j.system.home=" + new File(dir, "db"));
      args.add("-DRoutingTableFileProperty=" + table);
      args.add("-Dcom.ibm.storage.ess.ni.eventManager.agent.port=18022");
      args.add("-Dcom.ibm.storage.ess.ni.security.RecoveryToolPort=18034");
      server = new NIChildJvm(new File(dir, "server.out"), null, dir, NIESSNIServer.class.getName(), args.toArray(new String[0]));

      File log = new File(dir, "logs/ni.log");
      // Polls every 100 ms up to 600 times, about a minute, and stops early if the server JVM
      // dies. If the ready line never appears, the test fails with the server's own output.
      for (int i = 0; i < 600 && server.isAlive(); i++)
      {
         if (log.exists() && read(log).contains("Ready to receive connections"))
            return;
         Thread.sleep(100);
      }
      throw new AssertionError("server not ready: " + read(new File(dir, "server.out")));
   }

   private void assertStopped() throws Exception
   {
      server.finish(30);
      // A non-zero value here means the server did not stop after the stop step, or failed while
      // stopping.
      assertEquals(0, server.exitValue(), "server still running or failed");
   }

   /**
    * Runs a client program to its end and returns its output.
    */
   private String client(int exitValue, String mainClass, String... args) throws Exception
   {
      // Each call writes to a new temp file, so several clients in one test do not overwrite each
      // other's output.
      NIChildJvm client = new NIChildJvm(File.createTempFile("client", ".out", dir), null, dir, mainClass, args);
      String text = client.finish(90);
      // The client's output is the failure message, so a wrong exit value shows what the client
      // printed.
      assertEquals(exitValue, client.exitValue(), text);
      return text;
   }

   /**
    * Waits up to a minute for port 1750 (another server, or one still closing); skips the test if it
    * stays taken.
    */
   private static void awaitFreeClientPort() throws InterruptedException
   {
      for (int i = 0; i < 60; i++)
      {
         // Binding a ServerSocket to 1750 and closing it at once tests whether the port is free;
         // there are up to 60 tries, one second apart.
         try (ServerSocket socket = new ServerSocket(1750))
         {
            return;
         }
         catch (IOException e)
         {
            Thread.sleep(1000);
         }
      }
      // abort marks the test as skipped rather than failed.
      Assumptions.abort("port 1750 stays in use");
   }

   private static String read(File file) throws IOException
   {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
   }
}
