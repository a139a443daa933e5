/*
 * Tests the IOU escrow the service agents use to pass a result between threads. The factory makes
 * an escrow for an interface, and each IOU it issues can be cast to that interface, where a call
 * waits until close and then runs on the value given to close. Callbacks registered before close
 * run at close, and those registered after run at once. Only the first close counts, a
 * non-interface type is rejected, and an interrupted wait ends in InterruptedException.
 */
package com.ibm.storage.ess.ni.iou.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.iou.NIIou;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * The IOU escrow the service agents use to hand a result from the thread that produces it to the
 * thread that waits for it.
 */
class NIRealIouEscrowTest
{
    @Test
    void waitingRedeemerGetsResultFromOtherThread() throws Exception
    {
        // The IOU this escrow issues is cast to Supplier below, so the type passed here must be an
        // interface.
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(Supplier.class);
        NIIou iou = escrow.issueIou();
        AtomicReference<Object> got = new AtomicReference<>();
        CountDownLatch started = new CountDownLatch(1);
        Thread redeemer = new Thread(() -> {
            started.countDown();
            // a call through the requested interface waits for close, then runs on the result
            got.set(((Supplier<?>) iou).get());
        });
        redeemer.start();
        // The latch confirms the thread is running; the 100 ms sleep lets it reach the waiting
        // call before the checks.
        started.await();
        Thread.sleep(100);
        assertTrue(redeemer.isAlive(), "the redeemer waits until the escrow is closed");
        assertFalse(iou.isClosed());

        // The redeemer's get() runs on this Supplier, so it returns "result".
        escrow.close((Supplier<String>) () -> "result");
        // The timeout keeps a stuck redeemer from hanging the test; the next assertion then fails.
        redeemer.join(5000);
        assertFalse(redeemer.isAlive());
        assertEquals("result", got.get());
        assertTrue(iou.isClosed());
    }

    @Test
    void callbacksAndSecondCloseAndNonInterface() throws Exception
    {
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(Supplier.class);
        NIIou iou = escrow.issueIou();
        List<Object> seen = new ArrayList<>();
        // Registered before close, so it runs once, at close, with the value "first".
        iou.addCallback(seen::add);
        escrow.close("first");
        escrow.close("second");                      // only the first close counts
        assertEquals(List.of("first"), seen);
        iou.addCallback(seen::add);                  // after close: runs at once
        assertEquals(List.of("first", "first"), seen);
        // After close, redeem returns the first value without waiting.
        assertEquals("first", iou.redeem());

        // String is a class, not an interface, so the factory refuses it.
        assertThrows(IllegalArgumentException.class, () -> NIEscrowFactory.getRealIouEscrow(String.class));
    }

    @Test
    void interruptedRedeemerStopsWaiting() throws Exception
    {
        // Never closed, so redeem can only end by interruption.
        NIIou iou = NIEscrowFactory.getRealIouEscrow(Supplier.class).issueIou();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread redeemer = new Thread(() -> {
            try {
                iou.redeem();
            }
            catch (Throwable t) {
                thrown.set(t);
            }
        });
        redeemer.start();
        // Gives the thread time to start waiting before the interrupt.
        Thread.sleep(50);
        redeemer.interrupt();
        redeemer.join(5000);
        // The message shows the actual throwable, or null, when the check fails.
        assertTrue(thrown.get() instanceof InterruptedException, String.valueOf(thrown.get()));
    }
}
