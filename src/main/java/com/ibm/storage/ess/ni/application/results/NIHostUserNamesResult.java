package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the host user names of the SCSI host ports.
 */
public interface NIHostUserNamesResult extends NIResult
{
	public String[] getUserNames();
}
