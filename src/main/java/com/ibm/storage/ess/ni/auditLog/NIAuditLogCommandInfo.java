package com.ibm.storage.ess.ni.auditLog;

/**
 * What the audit log records of one command, or of one object a command
 * acted on: the storage image, the object, the input parameters and the exit
 * code (in hex, "-1" when there was no response).
 */
public class NIAuditLogCommandInfo
{
	private String ess;

	private String objectID;

	private String inputParam;

	/**
	 * Further text about the command; the converters leave it empty.
	 */
	private String extraInfo;

	private String exitCode;

	public NIAuditLogCommandInfo(String ess, String objectID, String inputParam, String extraInfo,
			String exitCode)
	{
		this.ess = ess;
		this.objectID = objectID;
		this.inputParam = inputParam;
		this.extraInfo = extraInfo;
		this.exitCode = exitCode;
	}

	public String getESS()
	{
		return ess;
	}

	public String getObjectID()
	{
		return objectID;
	}

	public String getInputParam()
	{
		return inputParam;
	}

	public void setInputParam(String inputParam)
	{
		this.inputParam = inputParam;
	}

	public String getExitCode()
	{
		return exitCode;
	}

	public String toString()
	{
		return "NIAuditLogCommandInfo[" + ess + ", " + objectID + ", " + inputParam + ", " + extraInfo + ", "
				+ exitCode + "]";
	}
}
