/*
 * Starts the hybrid console's command agent on channel 2 of the test node. A getDomainConfig
 * command is sent to it over the message router from channel 32, and the reply is awaited on that
 * same channel. Two system properties and the security database are prepared before the agent
 * starts. The agent is stopped in a finally block, so a failed assertion or a timeout does not
 * leave it running.
 */
package com.ibm.storage.ess.ni.agent.hmc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.NIConsoleTestNode;
import com.ibm.storage.ess.ni.application.results.NIESSDomainResult;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseManager;
import com.ibm.storage.ess.ni.services.NIInitialConfigurationService;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The initial configuration of the hybrid console's domain, served by the hybrid console's command
 * agent on channel 2.
 */
public class NIHybridManagementConsoleCommandAgentTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // The node is started once for the class, and the test calls start() again to obtain the
        // node name it uses in both addresses.
        NIConsoleTestNode.start();
    }

    @Test
    void hybridConsoleAgentServesTheDomainConfiguration() throws Exception
    {
        String node = NIConsoleTestNode.start();
        // Each property is set only when it is absent, so a value supplied from outside the test
        // takes precedence; the database home is a new temporary directory with a trailing
        // separator.
        if (System.getProperty("db2j.system.home") == null)
        {
            System.setProperty("db2j.system.home", Files.createTempDirectory("console-db").toFile().getPath() + File.separator);
        }
        if (System.getProperty("com.ibm.storage.ess.ni.security.RecoveryToolPort") == null)
        {
            System.setProperty("com.ibm.storage.ess.ni.security.RecoveryToolPort", "17950");
        }
        // the security repository is opened first, as the server does
        NISecurityDatabaseManager.getDatabaseManager();
        NIHybridManagementConsoleCommandAgent hybrid =
            new NIHybridManagementConsoleCommandAgent(null, new NIMessageRouterAddress(2, node));
        hybrid.start();
        try
        {
            NIMessageRouterChannel sender = NIMessageRouterFactory.getInstanceOf().createNIMessageRouterChannel(32);
            // The command names the service method by reflection and carries no arguments.
            NICommand c = new NICommand(NIInitialConfigurationService.class.getMethod("getDomainConfig"), new Object[0]);
            NICommandAddress a = new NICommandAddress();
            a.setDestinationAddress(new NIMessageRouterAddress(2, node));
            // The return address is channel 32, the same channel that sender reads from, so the
            // reply comes back to this test.
            a.setReturnAddress(new NIMessageRouterAddress(32, node));
            c.setAddress(a);
            sender.getNIMessageRouterOutputStream().send(a.getDestinationAddress(), new NICommandTransporter(c));
            // The blocking read runs on its own thread, so the wait can be limited to 20 seconds;
            // a missing reply ends in a TimeoutException instead of hanging the test.
            Future f = Executors.newSingleThreadExecutor().submit(() -> sender.getNIMessageRouterInputStream().readObject());
            NICommand back = ((NICommandTransporter)f.get(20, TimeUnit.SECONDS)).getCommand();
            // The reply's exception is checked before its response data is cast to
            // NIESSDomainResult.
            back.checkException();
            assertTrue(((NIESSDomainResult)back.retrieveResponseData()).isSuccessful());
            // A second check calls the service implementation directly, without going through the
            // message router.
            assertTrue(new NIInitialConfigurationServiceImpl().getESSs().isSuccessful());
        }
        finally
        {
            hybrid.stop();
        }
    }
}
