/*
 * Sends service commands to a live command agent through the message router and checks the
 * replies. start() launches a console test node, starts an agent on channel 1 of that node and
 * opens channel 31 for sending. roundTrip builds a reflective command addressed from 31 to 1,
 * sends it inside a transporter, waits a bounded time for the reply and unwraps its data. The
 * single test queries extent pools, then establishes and withdraws one FlashCopy pair, in that
 * order.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.NIConsoleTestNode;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.application.results.NICopyResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablish;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdraw;
import com.ibm.storage.ess.ni.services.NIFlashCopyService;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import java.lang.reflect.Method;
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
    /**
     * Shared by every test in the class; set once in start() and used by roundTrip for sending and
     * receiving.
     */
    private static NISfiServerCommandAgent agent;
    private static NIMessageRouterChannel sender;
    private static String node;

    @BeforeAll
    static void start() throws Exception
    {
        // The node name returned here goes into every address, so the agent and the sender must
        // share it.
        node = NIConsoleTestNode.start();
        agent = new NISfiServerCommandAgent(new NIMessageRouterAddress(1, node));
        agent.start();
        // Channel 31 is the one roundTrip puts in the return address, so replies arrive on this
        // channel's input stream.
        sender = NIMessageRouterFactory.getInstanceOf().createNIMessageRouterChannel(31);
    }

    @AfterAll
    static void stop()
    {
        agent.stop();
    }

    private static Object roundTrip(Method method, Object[] params) throws Exception
    {
        NICommand c = new NICommand(method, params);
        NICommandAddress a = new NICommandAddress();
        a.setDestinationAddress(new NIMessageRouterAddress(1, node));
        a.setReturnAddress(new NIMessageRouterAddress(31, node));
        c.setAddress(a);
        sender.getNIMessageRouterOutputStream().send(a.getDestinationAddress(), new NICommandTransporter(c));
        // readObject blocks, so it runs on its own thread; the get below can then give up after 20
        // seconds instead of hanging the test.
        Future f = Executors.newSingleThreadExecutor().submit(() -> sender.getNIMessageRouterInputStream().readObject());
        // A reply that does not arrive in time makes get throw TimeoutException, which fails the
        // test.
        NICommand back = ((NICommandTransporter)f.get(20, TimeUnit.SECONDS)).getCommand();
        // Rethrows any exception the agent stored in the reply, so a server-side failure surfaces
        // here rather than as a null result.
        back.checkException();
        // The agent swaps the addresses, so the reply's destination is the original return
        // channel, 31.
        assertEquals(31, back.getAddress().getDestinationAddress().getProcessChannelID());
        return back.retrieveResponseData();
    }

    @Test
    void servesLogicalConfigurationAndCopyServicesCommands() throws Exception
    {
        NIESSID ess = new NIESSID("1750-511*7512341");
        NIConfigQueryResult pools = (NIConfigQueryResult)roundTrip(
            NILogicalConfigurationService.class.getMethod("getExtentPools", NIESSID.class), new Object[] { ess });
        assertTrue(pools.isSuccessful());
        // The storage image must report at least one extent pool for the later FlashCopy steps to
        // make sense.
        assertTrue(pools.getResourceList().size() >= 1);

        // One pair on LSS 0x11: volume 8 is the source and volume 9 the target.
        NIResourceIDPair[] pairs = { new NIResourceIDPair(new NIVolumeID(new NILSSID(ess, 0x11), 8),
                                                          new NIVolumeID(new NILSSID(ess, 0x11), 9)) };
        // Empty option arrays ask for the establish with no extra options.
        NICopyResult[] established = (NICopyResult[])roundTrip(
            NIFlashCopyService.class.getMethod("establish", NIResourceIDPair[].class, NIFlashCopyEstablish[].class),
            new Object[] { pairs, new NIFlashCopyEstablish[0] });
        assertTrue(established[0].isSuccessful(), established[0].toString());
        // The withdraw uses the same pair, so it removes the relationship the establish created
        // and leaves the image as it was.
        NICopyResult[] withdrawn = (NICopyResult[])roundTrip(
            NIFlashCopyService.class.getMethod("withdraw", NIResourceIDPair[].class, NIFlashCopyWithdraw[].class),
            new Object[] { pairs, new NIFlashCopyWithdraw[0] });
        assertTrue(withdrawn[0].isSuccessful(), withdrawn[0].toString());
    }
}
