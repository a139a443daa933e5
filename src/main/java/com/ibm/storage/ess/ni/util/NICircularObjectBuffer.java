package com.ibm.storage.ess.ni.util;

/**
 * A bounded first-in first-out buffer of objects shared by writer and reader threads.
 * <p>
 * read() waits while the buffer is open and empty; once the buffer is closed it hands out what is
 * left and then null, which tells the reader that the stream has ended. A closed buffer takes no
 * writes until it is opened again (open() or clear()). When the buffer is full, write() waits for
 * room if the buffer was made blocking, and otherwise throws NICircularBufferOverflowException.
 */
public class NICircularObjectBuffer
{
    private final Object[] buffer;
    private final boolean blockWhenFull;
    private int readIndex = 0;
    private int count = 0;
    private boolean closed = false;

    /**
     * @param size the number of objects the buffer holds.
     * @param blockWhenFull true to make write() wait for room, false to make it throw.
     */
    public NICircularObjectBuffer(int size, boolean blockWhenFull)
    {
        this.buffer = new Object[size];
        this.blockWhenFull = blockWhenFull;
    }

    /**
     * Adds an object at the end of the buffer.
     * @throws IllegalStateException if the buffer is closed or the object is null.
     * @throws InterruptedException if interrupted while waiting for room.
     * @throws NICircularBufferOverflowException if the buffer is full and does not block.
     */
    public synchronized void write(Object o) throws InterruptedException, NICircularBufferOverflowException
    {
        if (o == null)
        {
            throw new IllegalStateException("null cannot be buffered");
        }
        while (!closed && count == buffer.length)
        {
            if (!blockWhenFull)
            {
                throw new NICircularBufferOverflowException("buffer full (" + buffer.length + " objects)");
            }
            wait();
        }
        if (closed)
        {
            throw new IllegalStateException("buffer closed");
        }
        buffer[(readIndex + count) % buffer.length] = o;
        count++;
        notifyAll();
    }

    /**
     * Takes the first object out of the buffer, waiting while the buffer is open and empty.
     * @return the object, or null when the buffer is closed and empty.
     * @throws InterruptedException if interrupted while waiting.
     */
    public synchronized Object read() throws InterruptedException
    {
        while (!closed && count == 0)
        {
            wait();
        }
        if (count == 0)
        {
            return null;
        }
        Object o = buffer[readIndex];
        buffer[readIndex] = null;
        readIndex = (readIndex + 1) % buffer.length;
        count--;
        notifyAll();
        return o;
    }

    /**
     * @return the number of objects that can be read without waiting.
     */
    public synchronized int readLimit()
    {
        return count;
    }

    /**
     * Opens the buffer for writes again.
     */
    public synchronized void open()
    {
        closed = false;
        notifyAll();
    }

    /**
     * Closes the buffer: writers are refused, readers drain what is left and then get null.
     */
    public synchronized void close()
    {
        closed = true;
        notifyAll();
    }

    /**
     * Drops every object and opens the buffer.
     */
    public synchronized void clear()
    {
        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = null;
        }
        readIndex = 0;
        count = 0;
        closed = false;
        notifyAll();
    }
}
