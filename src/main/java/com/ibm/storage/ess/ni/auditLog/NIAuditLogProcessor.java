package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.server.NIClientConnection;
import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Records the command responses of the response queue in the audit log.
 * A command is recorded when the audit log table has an entry ID for it
 * (looked up by service and method name, then by method name); the
 * converter method "convert" + method name turns it into one entry per
 * object it acted on. Other commands are not recorded.
 */
public class NIAuditLogProcessor extends Thread
{
	private static final Logger logger = NILoggerFactory.getLogger(NIAuditLogProcessor.class);

	private NIAuditLogCommandResponseQueue queue = NIAuditLogCommandResponseQueue.getInstance();

	private NIAuditLogTable table = NIAuditLogTable.getInstance();

	private NIAuditLogCommandConverter converter = new NIAuditLogCommandConverter();

	private volatile boolean running = true;

	public NIAuditLogProcessor()
	{
		super("NIAuditLogProcessor");
		setDaemon(true);
	}

	public void run()
	{
		while (running)
		{
			try
			{
				process(queue.dequeue());
			}
			catch (InterruptedException e)
			{
				logger.debug_general("audit log processor interrupted");
			}
			catch (Exception e)
			{
				logger.throwable(e);
			}
		}
	}

	public void shutdown()
	{
		running = false;
		interrupt();
	}

	/**
	 * Records one command response.
	 *
	 * @param command The command with its response
	 */
	void process(NICommand command) throws Exception
	{
		String method = command.getMethodName();
		if (method == null || method.length() == 0)
		{
			return;
		}
		String id = table.getEntryID(command.getServiceName() + "." + method);
		if (id == null)
		{
			id = table.getEntryID(method);
		}
		if (id == null)
		{
			return;
		}
		Method convert = NIAuditLogCommandConverter.class.getMethod(
				"convert" + Character.toUpperCase(method.charAt(0)) + method.substring(1), new Class[] { NICommand.class });
		Vector infos;
		synchronized (converter)
		{
			// the converter hands back the same list every time, so take a copy
			infos = new Vector((Vector) convert.invoke(converter, new Object[] { command }));
		}
		String userName = getUserName(command);
		NIAuditLogFileHandler fileHandler = NIAuditLogFileHandler.getInstance();
		for (int i = 0; i < infos.size(); i++)
		{
			NIAuditLogCommandInfo info = (NIAuditLogCommandInfo) infos.get(i);
			NIAuditLogEntryImpl entry = new NIAuditLogEntryImpl();
			entry.setStaticFields(table.getEntry(id));
			entry.setLogLocation(NIAuditLogUtil.getLogLocation());
			entry.setUserName(userName);
			entry.setNodeID(info.getESS());
			entry.setObjectID(info.getObjectID());
			entry.setInputParam(info.getInputParam());
			entry.setExitCode(info.getExitCode());
			fileHandler.output(entry);
		}
	}

	/**
	 * @return The user of the client that sent the command, or an empty
	 *         string when the command names no client or the client is gone
	 */
	private String getUserName(NICommand command) throws Exception
	{
		NIClientConnectionToken token = (command.getID() != null) ? command.getID().getClientID() : null;
		if (token == null)
		{
			return "";
		}
		NIClientConnection client = NICommunicationServer.getInstanceOf().getClient(token);
		if (client == null || client.getAuthenticationInfo() == null)
		{
			return "";
		}
		return client.getAuthenticationInfo().getUsername();
	}
}
