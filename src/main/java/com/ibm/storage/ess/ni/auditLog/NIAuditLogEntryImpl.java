package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogEntry;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One audit log entry. The time is the time the entry was made; the ID, its
 * text, the type and the source come from the audit log table; the other
 * fields are set by the code that records the action. Fields not set are
 * empty.
 */
public class NIAuditLogEntryImpl implements NIAuditLogEntry
{
	private String source = "";
	private String time;
	private String userName = "";
	private String logLocation = "";
	private String nodeID = "";
	private String type = "";
	private String id = "";
	private String idText = "";
	private String objectID = "";
	private String exitCode = "";
	private String inputParameter = "";

	public NIAuditLogEntryImpl()
	{
		time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss zzz").format(new Date());
	}

	/**
	 * Takes the ID, its text, the type and the source from a table entry.
	 *
	 * @param entry The table entry
	 */
	public void setStaticFields(NIAuditLogTableEntry entry)
	{
		id = entry.getKey();
		idText = entry.getDescription();
		type = entry.getType();
		source = entry.getSource();
	}

	public void setLogLocation(String logLocation)
	{
		this.logLocation = logLocation;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setExitCode(String exitCode)
	{
		this.exitCode = exitCode;
	}

	public void setInputParam(String inputParameter)
	{
		this.inputParameter = inputParameter;
	}

	public void setNodeID(String nodeID)
	{
		this.nodeID = nodeID;
	}

	public void setObjectID(String objectID)
	{
		this.objectID = objectID;
	}

	public String getSource()
	{
		return source;
	}

	public String getTime()
	{
		return time;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getLogLocation()
	{
		return logLocation;
	}

	public String getNodeID()
	{
		return nodeID;
	}

	public String getType()
	{
		return type;
	}

	public String getID()
	{
		return id;
	}

	public String getIDText()
	{
		return idText;
	}

	public String getObjectID()
	{
		return objectID;
	}

	public String getExitCode()
	{
		return exitCode;
	}

	public String getInputParameter()
	{
		return inputParameter;
	}
}
