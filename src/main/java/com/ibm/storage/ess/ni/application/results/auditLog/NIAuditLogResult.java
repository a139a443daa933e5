package com.ibm.storage.ess.ni.application.results.auditLog;

import com.ibm.storage.ess.ni.application.results.NIResult;

/**
 * The result of an audit log export request: the one-time key and the port with
 * which the export client fetches the log from the export server.
 */
public interface NIAuditLogResult extends NIResult
{
	/** Returns the one-time key of the export. */
	public String getKey();

	/** Returns the port the export server listens on. */
	public int getPort();
}
