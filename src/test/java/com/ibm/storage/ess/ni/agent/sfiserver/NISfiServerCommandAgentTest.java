package com.ibm.storage.ess.ni.agent.sfiserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.NIConsoleTestNode;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The storage image's command agent on channel 1, with the service agents it loads, serving a
 * command sent to it through the message router.
 */
public class NISfiServerCommandAgentTest
{
    private static NISfiServerCommandAgent agent;
    private static NIMessageRouterChannel sender;
    private static String node;

    @BeforeAll
    static void start() throws Exception
    {
        node = NIConsoleTestNode.start();
        agent = new NISfiServerCommandAgent(new NIMessageRouterAddress(1, node));
        agent.start();
        sender = NIMessageRouterFactory.getInstanceOf().createNIMessageRouterChannel(31);
    }

    @AfterAll
    static void stop()
    {
        agent.stop();
    }

    @Test
    void servesALogicalConfigurationCommand() throws Exception
    {
        NICommand c = new NICommand(NILogicalConfigurationService.class.getMethod("getExtentPools", NIESSID.class),
                                    new Object[] { new NIESSID("2107-922*7512341") });
        NICommandAddress a = new NICommandAddress();
        a.setDestinationAddress(new NIMessageRouterAddress(1, node));
        a.setReturnAddress(new NIMessageRouterAddress(31, node));
        c.setAddress(a);
        sender.getNIMessageRouterOutputStream().send(a.getDestinationAddress(), new NICommandTransporter(c));
        Future f = Executors.newSingleThreadExecutor().submit(() -> sender.getNIMessageRouterInputStream().readObject());
        NICommand back = ((NICommandTransporter)f.get(20, TimeUnit.SECONDS)).getCommand();
        back.checkException();
        NIConfigQueryResult result = (NIConfigQueryResult)back.retrieveResponseData();
        assertTrue(result.isSuccessful());
        assertTrue(result.getResourceList().size() >= 1);
        assertEquals(31, back.getAddress().getDestinationAddress().getProcessChannelID());
    }
}
