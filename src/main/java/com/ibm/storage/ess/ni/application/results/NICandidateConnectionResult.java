package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query for the connections available for PPRC paths between two
 * LSSs.
 */
public interface NICandidateConnectionResult extends NIResult
{
	/**
	 * Returns the connections found, or null when the query failed.
	 */
	public NIPPRCCandidateConnection[] getCandidateConnections();
}
