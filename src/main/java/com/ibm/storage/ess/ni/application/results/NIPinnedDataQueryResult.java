package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the pinned (unwritable) data of an LSS.
 */
public interface NIPinnedDataQueryResult extends NIResult
{
}
