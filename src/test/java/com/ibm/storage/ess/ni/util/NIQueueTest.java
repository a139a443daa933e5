/*
 * Checks NIQueue, a bounded FIFO built from a capacity and a reduction share. Items must come out
 * in order, and null items are refused. Once the queue is full, enqueues are refused until
 * capacity times the share have been dequeued. Dequeue waits while the queue is empty.
 */
package com.ibm.storage.ess.ni.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The bounded queue in front of command and event processing: FIFO order, refusal when full
 * until the reduction share has been taken out, and no nulls.
 */
class NIQueueTest
{
    @Test
    void deliversInOrderAcrossTheWrap() throws Exception
    {
        NIQueue q = new NIQueue(3, 0.0);
        q.enqueue("a");
        q.enqueue("b");
        assertEquals("a", q.dequeue());
        q.enqueue("c");
        // Four enqueues into a capacity of 3, with one dequeue between them, must still come out
        // in order.
        q.enqueue("d");
        assertEquals("b", q.dequeue());
        assertEquals("c", q.dequeue());
        assertEquals("d", q.dequeue());
        assertTrue(q.isEmpty());
        assertThrows(IllegalArgumentException.class, () -> q.enqueue(null));
    }

    @Test
    void fullQueueRefusesUntilReduced() throws Exception
    {
        NIQueue q = new NIQueue(10, 0.3);
        for (int i = 0; i < 10; i++)
        {
            q.enqueue(i);
        }
        assertThrows(NIQueueFullException.class, () -> q.enqueue(10));
        // 10 * 0.3 = 3 items must go before enqueues are taken again
        q.dequeue();
        q.dequeue();
        // Only two of the three required removals have been made, so the enqueue is still refused.
        assertThrows(NIQueueFullException.class, () -> q.enqueue(11));
        q.dequeue();
        // The third removal meets the share, so this enqueue is accepted with eight items present.
        q.enqueue(12);
        // Items 0-2 are gone, so 3 is now the head.
        assertEquals(3, q.dequeue());
        q.clear();
        assertTrue(q.isEmpty());
    }

    @Test
    void dequeueWaitsForAnItem() throws Exception
    {
        NIQueue q = new NIQueue(2, 0.5);
        Thread t = new Thread(() -> {
            try
            {
                // The delay keeps the queue empty long enough for the main thread to be waiting in
                // dequeue.
                Thread.sleep(50);
                q.enqueue("late");
            }
            catch (Exception e)
            {
                // Wraps the checked exceptions of sleep and enqueue so that the lambda fits
                // Runnable.
                throw new RuntimeException(e);
            }
        });
        t.start();
        assertEquals("late", q.dequeue());
        t.join();
    }

    @Test
    void aFullQueueReportsItsMaxSize() throws Exception
    {
        NIQueue q = new NIQueue(3, 0.0);
        q.enqueue("a");
        q.enqueue("b");
        q.enqueue("c");
        assertEquals(3, q.getSize());
    }
}
