package com.ibm.storage.ess.ni.application.results.auditLog;

/**
 * One entry of the audit log. Every field is text, as it is written to the log
 * file (see NIAuditLogEntryFormatter for the line format).
 */
public interface NIAuditLogEntry
{
	/** Returns "U" for an entry caused by a user, "S" for one caused by the system. */
	public String getSource();

	/** Returns the time of the entry. */
	public String getTime();

	/** Returns the name of the user that caused the entry. */
	public String getUserName();

	/** Returns where the entry was logged. */
	public String getLogLocation();

	/** Returns the ID of the node that logged the entry. */
	public String getNodeID();

	/** Returns "N" for a normal entry, "W" for a warning. */
	public String getType();

	/** Returns the entry ID (see NIAuditLogTable). */
	public String getID();

	/** Returns the description of the entry ID. */
	public String getIDText();

	/** Returns the object the command acted on. */
	public String getObjectID();

	/** Returns the exit code of the command. */
	public String getExitCode();

	/** Returns the input parameters of the command. */
	public String getInputParameter();
}
