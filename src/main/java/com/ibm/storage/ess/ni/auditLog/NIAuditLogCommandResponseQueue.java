package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIQueue;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

/**
 * The command responses waiting to be recorded in the audit log. The
 * response receiver puts each response here without waiting; the audit log
 * processor takes them off. When the queue is full a response is dropped and
 * the loss is logged.
 */
public class NIAuditLogCommandResponseQueue
{
	private static final Logger logger = NILoggerFactory.getLogger(NIAuditLogCommandResponseQueue.class);

	private static final int MAX_COMMANDS = 1000;

	private static NIAuditLogCommandResponseQueue instance = null;

	private NIQueue queue = new NIQueue(MAX_COMMANDS, 0);

	private NIAuditLogCommandResponseQueue()
	{
	}

	public static synchronized NIAuditLogCommandResponseQueue getInstance()
	{
		if (instance == null)
		{
			instance = new NIAuditLogCommandResponseQueue();
		}
		return instance;
	}

	/**
	 * Adds a command response.
	 *
	 * @param command The command with its response
	 */
	public void enqueue(NICommand command)
	{
		try
		{
			queue.enqueue(command);
		}
		catch (NIQueueFullException e)
		{
			logger.error("audit log queue full, not recorded: " + command);
		}
	}

	/**
	 * Takes the first command response off the queue, waiting until there is
	 * one.
	 */
	public NICommand dequeue() throws InterruptedException
	{
		return (NICommand) queue.dequeue();
	}
}
