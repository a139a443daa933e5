package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the host logins (WWPNs) an I/O port sees that belong to no defined host port.
 */
public interface NIQueryUnknownWWPNResult extends NIResult
{
	/** Returns the number of logins not returned. */
	public int getMoreCount();

	/** Returns the maximum number of logins returned. */
	public int getLimitCount();

	/** Returns the "lmfq" flag of the query reply. */
	public boolean isLmfq();

	public NILoginDescriptor[] getLoginDescriptors();
}
