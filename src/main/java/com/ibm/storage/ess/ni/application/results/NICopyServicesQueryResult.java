package com.ibm.storage.ess.ni.application.results;

import java.util.Vector;

/**
 * The result of a copy services relationship query: the relationships found (NIRelationship objects).
 */
public interface NICopyServicesQueryResult extends NIResult
{
	/** Returns the relationships (NIRelationship) found. */
	public Vector getRelationshipList();
}
