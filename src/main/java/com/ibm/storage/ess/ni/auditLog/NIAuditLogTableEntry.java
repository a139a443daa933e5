package com.ibm.storage.ess.ni.auditLog;

/**
 * One row of the audit log table: the entry ID, its text, its type (N for
 * normal, W for warning) and its source (U for a user action, S for the
 * system).
 */
public class NIAuditLogTableEntry
{
	private String id;

	private String description;

	private String type;

	private String source;

	public NIAuditLogTableEntry(String id, String description, String type, String source)
	{
		this.id = id;
		this.description = description;
		this.type = type;
		this.source = source;
	}

	/**
	 * @return The entry ID, which keys the table
	 */
	public String getKey()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	public String getType()
	{
		return type;
	}

	public String getSource()
	{
		return source;
	}
}
