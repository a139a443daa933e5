package com.ibm.storage.ess.ni.application.results;

import java.util.Vector;

/**
 * The result of a query of the logical PPRC paths of one or more LSSs.
 */
public interface NILogicalPathQueryResult extends NIResult
{
	/**
	 * Returns the logical paths (NILogicalPPRCPath) found.
	 */
	public Vector getLogicalPaths();
}
