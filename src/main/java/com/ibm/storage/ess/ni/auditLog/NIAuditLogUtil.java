package com.ibm.storage.ess.ni.auditLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Helpers for making audit log entries.
 */
public class NIAuditLogUtil
{
	private NIAuditLogUtil()
	{
	}

	/**
	 * @return Where the entry is logged: the name of this host, or
	 *         "localhost" if it has none
	 */
	public static String getLogLocation()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			return "localhost";
		}
	}
}
