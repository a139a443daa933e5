/*
 * Checks routing between two process channels, 9101 and 9102, opened on one router for a node
 * named HMC1 at loopback. Objects sent with an address arrive in order, and objects written ahead
 * go out with a single send. Closing a channel releases a blocked reader with an exception once
 * the objects already delivered have been read. Bad addresses, destroyed channels and a duplicate
 * channel number get negative statuses or exceptions.
 */
package com.ibm.storage.ess.ni.messageRouter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.storage.ess.ni.messageRouter.common.NIInvalidMessageAddressException;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Delivery through process channels of this node, closing channels, and address errors.
 */
public class NIMessageRouterChannelTest
{
    private NIMessageRouter router;

    private NIMessageRouterChannel sender;

    private NIMessageRouterChannel receiver;

    @BeforeEach
    public void openChannels() throws Exception
    {
        // The node data is set before the factory is asked for the router, so addresses naming
        // HMC1 count as this node.
        NIMessageRouterMetaData.setNodeData("HMC1", InetAddress.getByName("127.0.0.1"), InetAddress.getByName("127.0.0.1"), "HMC");
        router = NIMessageRouterFactory.getInstanceOf();
        sender = router.createNIMessageRouterChannel(9101);
        receiver = router.createNIMessageRouterChannel(9102);
    }

    @AfterEach
    public void closeChannels()
    {
        router.destroyNIMessageRouterChannel(sender);
        router.destroyNIMessageRouterChannel(receiver);
        // Node metadata is static, so the server name is cleared so that it does not carry over
        // into later tests in this JVM.
        NIMessageRouterMetaData.setEssServerName(null);
    }

    private int send(NIMessageRouterAddress to, Object o) throws Exception
    {
        // Only the numeric status of the returned status object is compared, so each check reads
        // as one number.
        return sender.getNIMessageRouterOutputStream().send(to, o).getStatus();
    }

    @Test
    public void objectsReachTheLocalChannelInOrder() throws Exception
    {
        // Status 9 is what these tests treat as delivered; the next send shows that an empty node
        // name is routed to this node like "HMC1".
        assertEquals(9, send(new NIMessageRouterAddress(9102, "HMC1"), "first"));
        assertEquals(9, send(new NIMessageRouterAddress(9102, ""), "second"));
        // Both objects are queued on the receiver before either is read.
        assertEquals(2, receiver.getNIMessageRouterInputStream().availableMessages());
        assertEquals("first", receiver.getNIMessageRouterInputStream().readObject());
        assertEquals("second", receiver.getNIMessageRouterInputStream().readObject());

        // writeObject only buffers; the address-only send below carries both objects in the order
        // written.
        sender.getNIMessageRouterOutputStream().writeObject("a");
        sender.getNIMessageRouterOutputStream().writeObject("b");
        assertEquals(9, sender.getNIMessageRouterOutputStream().send(new NIMessageRouterAddress(9102, "HMC1")).getStatus());
        assertEquals("a", receiver.getNIMessageRouterInputStream().readObject());
        assertEquals("b", receiver.getNIMessageRouterInputStream().readObject());
        // With the buffer already sent, a send with nothing written returns -4.
        assertEquals(-4, sender.getNIMessageRouterOutputStream().send(new NIMessageRouterAddress(9102, "HMC1")).getStatus());
    }

    @Test
    public void closingAChannelEndsItsReaderAfterTheDeliveredObjects() throws Exception
    {
        send(new NIMessageRouterAddress(9102, "HMC1"), "last");
        final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(2);
        // The reader blocks on the sender's own input stream, which has nothing queued, so only
        // closing the channel can end its read.
        Thread reader = new Thread()
        {
            public void run()
            {
                try
                {
                    results.add(sender.getNIMessageRouterInputStream().readObject());
                }
                catch (Exception e)
                {
                    results.add(e);
                }
            }
        };
        reader.start();
        sender.close();
        // Polling with a time-out yields null if the reader stays blocked, so the assertion fails
        // instead of hanging the test.
        Object released = results.poll(5, TimeUnit.SECONDS);
        assertEquals(NIMessageRouterException.class, released == null ? null : released.getClass());

        // Closing the receiver still lets the object already delivered be read; only the read
        // after it throws.
        receiver.close();
        assertEquals("last", receiver.getNIMessageRouterInputStream().readObject());
        assertThrows(NIMessageRouterException.class, () -> receiver.getNIMessageRouterInputStream().readObject());

        router.destroyNIMessageRouterChannel(receiver);
        // Once destroyed, channel 9102 is unknown, giving -3 like any missing channel.
        assertEquals(-3, send(new NIMessageRouterAddress(9102, "HMC1"), "gone"));
    }

    @Test
    public void badAddressesAndDuplicateChannelsAreRefused() throws Exception
    {
        // A null address gets -5, distinct from the -3 for an address nobody answers.
        assertEquals(-5, send(null, "x"));
        assertEquals(-3, send(new NIMessageRouterAddress(9199, "HMC1"), "no such channel"));
        assertEquals(-3, send(new NIMessageRouterAddress(9102, "NOSUCHNODE"), "no such node"));
        assertThrows(NIInvalidMessageAddressException.class, () -> new NIMessageRouterAddress(-1, "HMC1").isValid());
        // 9101 is still open from setup, so creating it again throws.
        assertThrows(NIMessageRouterException.class, () -> router.createNIMessageRouterChannel(9101));
    }
}
