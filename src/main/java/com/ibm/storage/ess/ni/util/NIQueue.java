/*
 * Implements a fixed-size circular buffer shared between threads, with every access to the index
 * fields synchronized on the backing array. A null slot means free: the queue is full when the
 * slot at addIndex is still occupied, and dequeue waits until the slot at removeIndex is filled,
 * woken by the notifyAll in enqueue. Hitting a full queue sets reductionCount, and enqueues are
 * then refused until that many dequeues have happened.
 */
package com.ibm.storage.ess.ni.util;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIQueue
{
	private Object[] queue;

	private static final Logger logger = NILoggerFactory.getLogger(NIQueue.class);

	private int addIndex = 0;

	private int removeIndex = 0;

	private int maxSize = 0;

	// maxSize * queueReductionPercent = number of elements which need to be removed before we can
	// resume enqueues
	private double queueReductionPercent = 0;

	private int reductionCount = 0;

	public NIQueue(int maxSize, double queueReductionPercent)
	{
		this.maxSize = maxSize;
		this.queueReductionPercent = queueReductionPercent;
		queue = new Object[this.maxSize];
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public int getSize()
	{
		int s = 0;
		int r = 0;
		synchronized (queue)
		{
			s = addIndex;
			r = removeIndex;
			// Equal indexes mean the queue is either empty or full, and an occupied slot at that
			// index tells the two apart.
			if (s == r && queue[r] != null)
				return maxSize;
		}
		// Handles the wrap case; for example, with maxSize 8, addIndex 2 and removeIndex 6 the
		// size is 2 + 8 - 6 = 4.
		if (s >= r)
			return s - r;
		else
			return s + maxSize - r;
	}

	public void enqueue(Object o) throws NIQueueFullException, IllegalArgumentException
	{
		if (o == null)
		{
			logger.error("object is null");
			throw new IllegalArgumentException();
		}
		synchronized (queue)
		{
			if (queue[addIndex] != null)
			{
				logger.error("queue full, can't enqueue " + o);
				// For example, maxSize 10 and 0.5 require 5 dequeues before enqueues resume; the
				// int cast drops any fraction.
				reductionCount = (int) (maxSize * queueReductionPercent);
				throw new NIQueueFullException();
			}
			if (reductionCount > 0)
			{
				logger.error("queue reducing, can't enqueue " + o);
				throw new NIQueueFullException();
			}
			logger.debug_general("enqueueing: " + o);
			queue[addIndex] = o;
			addIndex = findNextIndex(addIndex);
			queue.notifyAll();
		}
	}

	public Object dequeue() throws InterruptedException
	{
		Object o = null;
		synchronized (queue)
		{
			while (queue[removeIndex] == null)
			{
				queue.wait();
			}
			o = queue[removeIndex];
			queue[removeIndex] = null;
			removeIndex = findNextIndex(removeIndex);
			// Every dequeue decrements the count, so it can fall below zero; enqueue only refuses
			// while the count is positive.
			reductionCount--;
		}
		return o;
	}

	public boolean isEmpty()
	{
		boolean value = false;

		synchronized (queue)
		{
			value = (queue[removeIndex] == null);
		}

		return value;
	}

	public void clear()
	{
		synchronized (queue)
		{
			for (int i = 0; i < maxSize; i++)
			{
				queue[i] = null;
			}
			addIndex = 0;
			removeIndex = 0;
			reductionCount = 0;
		}
	}

	private int findNextIndex(int i)
	{
		int curIndex = i;

		curIndex++;
		curIndex = curIndex % maxSize;

		return curIndex;
	}

}
