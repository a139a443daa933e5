/*
 * Drives NICircularObjectBuffer through overflow, close, drain and clear, in both of its modes,
 * and checks that an NIWatchdogManager wakeup interrupts a thread blocked in read. The second
 * constructor argument chooses whether a full buffer blocks the writer (true) or makes the write
 * throw (false). Close refuses further writes but lets reads drain what is stored.
 */
package com.ibm.storage.ess.ni.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The message router's channel buffer (overflow, close and drain, reopen) and the watchdog that
 * interrupts a blocked caller.
 */
class NICircularObjectBufferTest
{
    @Test
    void overflowCloseDrainAndReopen() throws Exception
    {
        NICircularObjectBuffer b = new NICircularObjectBuffer(2, false);
        b.write("a");
        b.write("b");
        // With non-blocking writes, a third write into room for two throws instead of waiting.
        assertThrows(NICircularBufferOverflowException.class, () -> b.write("c"));
        // Both stored objects are still waiting to be read.
        assertEquals(2, b.readLimit());
        b.close();
        assertThrows(IllegalStateException.class, () -> b.write("d"));
        assertEquals("a", b.read());
        assertEquals("b", b.read());
        // Once the buffer is closed and drained, read returns null instead of blocking.
        assertNull(b.read());
        // Clearing the buffer makes it accept writes again after close.
        b.clear();
        b.write("e");
        assertEquals("e", b.read());
    }

    @Test
    void readerWaitsUntilWriteOrClose() throws Exception
    {
        NICircularObjectBuffer b = new NICircularObjectBuffer(1, true);
        Object[] got = new Object[2];
        Thread reader = new Thread(() -> {
            try
            {
                got[0] = b.read();
                got[1] = b.read();
            }
            catch (InterruptedException e)
            {
                got[0] = e;
            }
        });
        reader.start();
        // Gives the reader time to block on the empty buffer before the first write.
        Thread.sleep(30);
        b.write("x");
        b.write("y");   // waits for room: the buffer holds one object and blocks writers
        // The join has a time limit, so a hang shows up as failed asserts.
        reader.join(2000);
        assertEquals("x", got[0]);
        assertEquals("y", got[1]);

        Thread closer = new Thread(() -> {
            try
            {
                Thread.sleep(30);
            }
            catch (InterruptedException e)
            {
                return;
            }
            b.close();
        });
        closer.start();
        // Blocks on the empty buffer until the other thread closes it, and then gets null.
        assertNull(b.read());
    }

    @Test
    void watchdogInterruptsBlockedCallerUnlessCancelled() throws Exception
    {
        NIWatchdogManager wd = NIWatchdogManager.getWatchdogManager();
        NICircularObjectBuffer empty = new NICircularObjectBuffer(1, false);
        // The null target makes the wakeup interrupt this test thread, which then blocks in read.
        NIWakeupTask task = wd.scheduleWakeup(null, 50);
        long start = System.currentTimeMillis();
        // The empty buffer blocks its reader, so only the interrupt can end this read.
        assertThrows(InterruptedException.class, empty::read);
        assertTrue(System.currentTimeMillis() - start < 2000);
        wd.cancelWakeup(task);

        task = wd.scheduleWakeup(null, 10000);
        wd.cancelWakeup(task);
        // A 10 s wakeup could not fire within 20 ms, so this checks that cancelling it leaves the
        // thread uninterrupted.
        Thread.sleep(20);
        assertTrue(!Thread.currentThread().isInterrupted());
    }
}
